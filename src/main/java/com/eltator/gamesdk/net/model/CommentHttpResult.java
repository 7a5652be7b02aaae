/*
 * Gson target carrying one sessionid string, which is null when the field is absent.
 */
package com.eltator.gamesdk.net.model;

public class CommentHttpResult {

    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
