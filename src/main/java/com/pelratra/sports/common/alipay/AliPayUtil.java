/*
 * Starts an Alipay payment off the UI thread and reports the outcome through a caller-supplied
 * Handler, tagged with WHAT_ALIPAY_FLAG so the handler can tell it apart from other messages;
 * getVersion queries the SDK synchronously.
 */
package com.pelratra.sports.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayUtil {
    /**
     * 支付宝支付结果
     */
    public static final int WHAT_ALIPAY_FLAG = 2312;

    /**
     * 调用支付宝支付方法
     */
    public static void aliPay(final Activity activity, final Handler handler, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs on its own
                // thread; the result map travels as msg.obj.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = WHAT_ALIPAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 获取当前支付宝版本
     */
    public static String getVersion(Activity activity) {
        PayTask payTask = new PayTask(activity);
        return payTask.getVersion();
    }
}
