package com.pelratra.sports.common.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's link to WeChat: registered once at start, then used for sign-in, pay and share.
 */
public class WXApiUtil {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI sApi;

    public static void regToWx(Context context) {
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        sApi.registerApp(APP_ID);
    }

    public static IWXAPI getApi() {
        return sApi;
    }
}
