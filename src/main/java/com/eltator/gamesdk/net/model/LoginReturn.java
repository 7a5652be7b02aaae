/*
 * Login answer decoded by Gson, so field names must equal the server's JSON keys, hence
 * cancel_reset_login. Missing ints read as 0. Its uname, pwd and cancel-reset fields match
 * parameters of TwLoginControl.startFloatViewService.
 */
package com.eltator.gamesdk.net.model;

public class LoginReturn {

    private String uid;
    private String uname;
    private String pwd;
    // 1 新注册账号
    private int reg;
    // 1 本次登录取消了账号注销
    private int cancel_reset_login;
    private String cancel_reset_msg;

    public String getUid() { return uid; }

    public String getUname() { return uname; }

    public String getPwd() { return pwd; }

    public int getReg() { return reg; }

    public int getCancel_reset_login() { return cancel_reset_login; }

    public String getCancel_reset_msg() { return cancel_reset_msg; }
}
