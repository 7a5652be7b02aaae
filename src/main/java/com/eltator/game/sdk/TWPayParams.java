/*
 * Order fields that a game fills in. sdkPayV2 flattens them with Gson and posts them as form
 * fields next to the logged-in uname.
 */
package com.eltator.game.sdk;

/**
 * 支付参数, 由游戏填写
 */
public class TWPayParams {

    public String productName;
    public double price;
    public String cpOrderId;
    public String roleId;
    public String serverId;
}
