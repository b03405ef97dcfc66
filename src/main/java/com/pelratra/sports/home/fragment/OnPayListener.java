/*
 * Callbacks for two string-carrying payment routes and for wallet payment success.
 */
package com.pelratra.sports.home.fragment;

public interface OnPayListener {


    void payByWeixin(String s);

    void payByAlipay(String s);

    void onWalletPaySuccess();
}
