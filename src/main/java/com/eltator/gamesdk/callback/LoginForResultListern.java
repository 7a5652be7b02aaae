/*
 * Deprecated login hook; TwLoginControl passes it the uname after each login while it is set.
 */
package com.eltator.gamesdk.callback;

@Deprecated
public interface LoginForResultListern {

    void onLoginResult(String uname);
}
