/*
 * Answer from showAgreement's dialog: onAgree for its positive button, onRefuse for the negative
 * one.
 */
package com.eltator.game.sdk;

public interface TwSDKAgreementCallBack {

    void onAgree();

    void onRefuse();
}
