/*
 * Receives the result of a login's get_authentication query each time that query succeeds.
 */
package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.AuthenticationBean;

public interface AuthenticationCallBack {

    void onAuthentication(AuthenticationBean authenticationBean);
}
