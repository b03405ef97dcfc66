/*
 * Declares the mine-module service: fragment and activity routes, a user-info request, and WeChat
 * authorization whose outcome arrives as a SendAuth.Resp or as an error code and message.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface Server4Mine {

    void startActivityOfModule_home(Context context);

    void reqWechatAuth(OnAuthCallBack callBack);

    void setOnAuthCallBack(OnAuthCallBack callBack);

    void removeOnAuthCallBack(OnAuthCallBack callBack);

    void onAuthSuccess(SendAuth.Resp resp);/*授权成功回调*/

    void onAuthError(int errCode, String errMsg);/*授权失败回调*/

    BaseFragment newWalletFragment();

    BaseFragment newFragmentMine();

    BaseFragment toAddPond();

    void getUserInfo();

    /**
     * Listener added through setOnAuthCallBack and dropped through removeOnAuthCallBack; its two
     * methods mirror the service's own onAuthSuccess and onAuthError.
     */
    interface OnAuthCallBack{
        void onAuthSuccess(SendAuth.Resp resp);
        void onAuthError(int errCode, String errMsg);
    }
}
