/*
 * WeChat starts this Activity with its answer as an Intent, either fresh (onCreate) or reused
 * (onNewIntent). Both paths hand the Intent to handle, where the SDK parses it and calls onReq or
 * onResp on this object, and then the Activity finishes. Only sign-in answers are acted on, and
 * onReq does nothing.
 */
package com.dalteren.fishing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalteren.fishing.main.server.Server;
import com.pelratra.sports.common.weixin.WXApiUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers sign-in and share requests. A sign-in answer goes to the mine module
 * (Server4Mine.onAuthSuccess / onAuthError); the screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent, so a later getIntent returns this answer rather than the one
        // the Activity started with.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXApiUtil.getApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Server.mServer4Mine.onAuthSuccess((SendAuth.Resp) resp);
            } else {
                // Any errCode other than ERR_OK, such as a denial or a cancel, reaches onAuthError
                // with WeChat's own code and text.
                Server.mServer4Mine.onAuthError(resp.errCode, resp.errStr);
            }
        }
    }
}
