package com.pelratra.sports.common.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.blankj.utilcode.util.ToastUtils;
import com.pelratra.sports.common.weixin.media.IMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * WeChat sign-in, pay and share through the app's registered IWXAPI (WXApiUtil). WeChat answers
 * sign-in and share to wxapi.WXEntryActivity and pay to wxapi.WXPayEntryActivity. Without the
 * WeChat app nothing is sent and the user is told so.
 */
public class Wechat {

    private static final int THUMB_SIDE = 150;

    private final IWXAPI mApi = WXApiUtil.getApi();

    public void sendAuthRequest(String scope, String state) {
        if (!checkInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        mApi.sendReq(req);
    }

    /**
     * json: the pay order the server made, with WeChat's app-pay fields appid, partnerid,
     * prepayid, package, noncestr, timestamp and sign.
     */
    public void sendPaymentRequest(String json) {
        if (!checkInstalled()) {
            return;
        }
        try {
            JSONObject order = new JSONObject(json);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            mApi.sendReq(req);
        } catch (JSONException e) {
            ToastUtils.showShort("支付信息有误，请稍后重试");
        }
    }

    public ShareBuilder beginShare() {
        return new ShareBuilder();
    }

    private boolean checkInstalled() {
        if (mApi.isWXAppInstalled()) {
            return true;
        }
        ToastUtils.showShort("您还没有安装微信");
        return false;
    }

    /**
     * One share: title, description, scene (0 a chat, 1 moments), then share(content) with the
     * content's "type" an IMedia.MediaType: IMAGE with "image" a "data:image,<base64>" string, or
     * WEB_PAGE with "webpageUrl" and "thumb" (the address of its thumbnail picture).
     */
    public class ShareBuilder {

        private String mTitle;
        private String mDescription;
        private int mScene;

        public ShareBuilder title(String title) {
            mTitle = title;
            return this;
        }

        public ShareBuilder description(String description) {
            mDescription = description;
            return this;
        }

        public ShareBuilder scene(int scene) {
            mScene = scene;
            return this;
        }

        public void share(JSONObject content) {
            if (!checkInstalled()) {
                return;
            }
            int type = content.optInt("type", -1);
            if (type == IMedia.MediaType.IMAGE) {
                String image = content.optString("image");
                byte[] imageData = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
                WXMediaMessage message = new WXMediaMessage(new WXImageObject(imageData));
                message.thumbData = thumb(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
                send(message, "img");
            } else if (type == IMedia.MediaType.WEB_PAGE) {
                final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.optString("webpageUrl")));
                final String thumbUrl = content.optString("thumb");
                // The thumbnail is fetched from the network, so off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        message.thumbData = thumb(download(thumbUrl));
                        send(message, "webpage");
                    }
                }).start();
            }
        }

        private void send(WXMediaMessage message, String kind) {
            message.title = mTitle;
            message.description = mDescription;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = kind + System.currentTimeMillis();
            req.message = message;
            req.scene = mScene;
            mApi.sendReq(req);
        }
    }

    /**
     * The picture at url, or null when it can't be had.
     */
    private static Bitmap download(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The picture scaled to at most THUMB_SIDE on its longer side, as JPEG bytes (WeChat takes
     * thumbnails up to WXMediaMessage.THUMB_LENGTH_LIMIT); null without a picture.
     */
    private static byte[] thumb(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIDE / Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
