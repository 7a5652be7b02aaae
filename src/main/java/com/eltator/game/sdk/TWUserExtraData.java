/*
 * Role fields that a game fills in. submitExtendData flattens them with Gson and posts them as
 * form fields with the current uname.
 */
package com.eltator.game.sdk;

/**
 * 角色数据, 由游戏填写
 */
public class TWUserExtraData {

    public int dataType;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
}
