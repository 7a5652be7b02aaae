/*
 * Filled by Gson from get_authentication's data; status stays 0 when the field is absent.
 */
package com.eltator.gamesdk.net.model;

/**
 * 实名认证状态
 */
public class AuthenticationBean {

    // 0 未实名 1 已实名
    private int status;

    public int getStatus() { return status; }
}
