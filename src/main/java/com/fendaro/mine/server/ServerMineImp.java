/*
 * Implements the mine module's router service for other modules. It creates the mine, wallet and
 * add-pond fragments, starts WeChat authorization, relays its outcome and triggers a user-info
 * refresh. reqWechatAuth sends the auth request with a fixed state and then registers a listener.
 * onAuthSuccess forwards a reply only if its state matches, while onAuthError always forwards
 * errors. A single listener field is shared, so a later registration replaces the earlier one.
 */
package com.fendaro.mine.server;

import android.content.Context;
import android.text.TextUtils;

import com.fendaro.mine.Presenter.Util4Login;
import com.fendaro.mine.ui.FragmentAddPond;
import com.fendaro.mine.ui.FragmentMine;
import com.fendaro.mine.ui.FragmentMyWallet;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.router.Router4Match;
import com.pelratra.sports.router.Server4Mine;
import com.pelratra.sports.router.Service4App;
import com.pelratra.sports.router.Service4FishingSpot;
import com.pelratra.sports.router.Service4Home;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.github.prototypez.appjoint.AppJoint;

public class ServerMineImp implements Server4Mine {

    /**
     * These services are looked up through AppJoint once, when this class is initialised, and are
     * shared statically.
     */
    public static Router4Match mMatch = AppJoint.service(Router4Match.class);

    public static Service4Home mService4Home = AppJoint.service(Service4Home.class);

    public static Service4App mRouter4App = AppJoint.service(Service4App.class);
    public static Service4FishingSpot mService4FishingSpot = AppJoint.service(Service4FishingSpot.class);


    @Override
    public BaseFragment newFragmentMine() {
        return FragmentMine.newInstance();
    }

    @Override
    public void reqWechatAuth(OnAuthCallBack listener) {
        // onAuthSuccess compares replies against the state sent here, so replies to other
        // authorization requests are dropped.
        new Wechat().sendAuthRequest("snsapi_userinfo", Consts.WECHAT_AUTH_STATE);
        setOnAuthCallBack(listener);
    }

    @Override
    public void onAuthSuccess(SendAuth.Resp resp) {

        /**
         * 微信平台告知授权成功
         */
        if (!Consts.WECHAT_AUTH_STATE.equals(resp.state)) {
            return;
        }

        if (mOnAuthCallBack != null) {
            mOnAuthCallBack.onAuthSuccess(resp);
        }
    }

    @Override
    public void onAuthError(int errCode, String errMsg) {

        /**
         * 微信平台告知授权失败
         */
        if (mOnAuthCallBack != null) mOnAuthCallBack.onAuthError(errCode, errMsg);
    }

    private OnAuthCallBack mOnAuthCallBack;

    @Override
    public void setOnAuthCallBack(OnAuthCallBack listener) {
        mOnAuthCallBack = listener;
    }

    @Override
    public void removeOnAuthCallBack(OnAuthCallBack listener) {
        // Clears whatever listener is registered, even if it is not the one passed in.
        mOnAuthCallBack = null;
    }

    @Override
    public void getUserInfo() {
        // TextUtils.isEmpty treats null and "" alike, so no fetch happens unless the login value
        // is non-empty.
        if (TextUtils.isEmpty(AppData.getInstance().getLogided())) return;
        Util4Login.getInstance().getUserInfo();
    }

    @Override
    public void startActivityOfModule_home(Context context) {

    }


    @Override
    public BaseFragment newWalletFragment() {
        return new FragmentMyWallet();
    }

    @Override
    public BaseFragment toAddPond() {
        return new FragmentAddPond();
    }
}
