/*
 * Runs a transfer screen for receiving fish, driven by a scanned buyer payload passed as the
 * "key_user_id" argument. The payload is URL-decoded and split on '#' into buyer id, avatar URL
 * and nickname, and the avatar and name are shown. On confirm, price and weight are checked and
 * multiplied into an amount, which goes into an Entity4BuyFishPayRequest handed to a pay-type
 * dialog. That dialog calls back into Alipay, whose result returns through mAliPayHandler as a
 * status code shown as a toast, or into WeChat pay. A local broadcast receiver for the WeChat pay
 * response is registered in initView and released in onDestroyView.
 */
package com.pelratra.sports.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.pelratra.sports.common.alipay.AliPayUtil;
import com.pelratra.sports.common.alipay.AlipayResult;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.data.dto.Entity4BuyFishPayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class FragmentDailog4GetFish extends BaseFragment {

    private EditText idFishPrice;
    private EditText idFishTotalCount;
    private TextView idSure;
    private ImageView idHeadImg;
    private TextView idNickname;
    /**
     * Holds the raw payload from the arguments and, once decoded, the decoded text; starts empty
     * rather than null.
     */
    private String mUserID = "";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_get_fish;
    }

    /**
     * Wires the shared title bar: its back button pops this fragment and its text is set to this
     * screen's title.
     */
    private void initTitle() {
        LinearLayout titleView = (LinearLayout) mView.findViewById(R.id.id_get_fish_title);
        titleView.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        ((TextView) titleView.findViewById(R.id.id_title_text)).setText("收鱼转账");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without arguments there is no scanned buyer, so the screen shows a hint and pops before
        // any view or receiver is set up.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUserID = arguments.getString("key_user_id");
            // The key is removed once read, so it can only be read once from this Bundle.
            arguments.remove("key_user_id");
        } else {
            com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请扫买鱼人的二维码");
            pop();
            return;
        }

        initTitle();

        idFishPrice = (EditText) mView.findViewById(R.id.id_fish_price);
        idFishTotalCount = (EditText) mView.findViewById(R.id.id_fish_total_count);
        idSure = (TextView) mView.findViewById(R.id.id_sure);
        idHeadImg = (ImageView) mView.findViewById(R.id.id_head_img);
        idNickname = (TextView) mView.findViewById(R.id.id_nickname);

        try {
            mUserID = URLDecoder.decode(mUserID, "UTF-8");
            String[] split = mUserID.split("#");
            String headimg = split[1];
            String username = split[2];
            String userid = split[0];

            GlideUtil.loadCircle(mActivity, headimg, idHeadImg, GlideUtil.getDefaultDrable(mActivity));
            idNickname.setText(username);
            String nID = userid;
            idSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Price and weight are read only at tap time, so whatever is typed last is
                    // what gets charged.
                    String priceStr = idFishPrice.getText().toString();
                    String countStr = idFishTotalCount.getText().toString();

                    // Checks run in a fixed order (empty price, empty count, non-numeric price,
                    // non-numeric count) and the first failure shows its toast and stops.
                    if (TextUtils.isEmpty(priceStr)) {
                        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请输入收鱼单价");
                        return;
                    }
                    if (TextUtils.isEmpty(countStr)) {
                        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请输入收鱼总斤数");
                        return;
                    }
                    if (!StringUtil.isNumber(priceStr)) {
                        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "收鱼单价必须是数字");
                        return;
                    }
                    if (!StringUtil.isNumber(countStr)) {
                        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "收鱼总数必须是数字");
                        return;
                    }

                    // The amount is unit price times weight as doubles; for example "12.5" and "4"
                    // give 50.0, which the next lines send as the string "50.0".
                    double totalPrice = Double.parseDouble(priceStr) * Double.parseDouble(countStr);

                    // 弹出支付dialog
                    Entity4BuyFishPayRequest paydata = new Entity4BuyFishPayRequest();
                    paydata.setMakeUserId(nID);
                    paydata.setTranAmount("" + totalPrice);

                    // A new pay-type dialog is built on each confirm tap with its own request and
                    // is hosted by this fragment's child FragmentManager.
                    new FragmentSelectPayType4BuyFish(paydata).setOnPayListener(new OnPayListener() {
                        @Override
                        public void payByAlipay(String orderInfo) {
                            // Alipay reports back through mAliPayHandler rather than through a
                            // return value.
                            AliPayUtil.aliPay(mActivity, mAliPayHandler, orderInfo);
                        }

                        @Override
                        public void payByWeixin(String wxInfo) {
                            Wechat wechat = new Wechat();
                            wechat.sendPaymentRequest(wxInfo);
                        }

                        @Override
                        public void onWalletPaySuccess() {
                        }
                    }).show(getChildFragmentManager(), null);
                }
            });
        } catch (UnsupportedEncodingException e) {
            com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "扫码失败,请重试");
            pop();
        }
        // Reached both after a normal setup and after the decode-failure toast, so each path that
        // gets past the argument check registers the receiver that onDestroyView releases.
        registWeixinPayReceiver();
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this fragment;
     * messages tagged WHAT_ALIPAY_FLAG carry a Map<String, String> in obj, which AlipayResult
     * wraps.
     */
    private Handler mAliPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each known status string maps to its own toast, "6004" shows nothing, and any other
            // status falls to the generic-error toast.
            switch (msg.what) {
                case AliPayUtil.WHAT_ALIPAY_FLAG: {
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShort("支付成功");
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort("处理中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.showShort("支付失败");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            ToastUtils.showShort("请不要重复支付");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showShort("已取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.showShort("网络连接错误");
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            // “6004”不提示
                        } else {
                            ToastUtils.showShort("未知错误");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only the ON_WX_PAY_RESP action is acted on, which is also the single action the filter lets
     * through.
     */
    private BroadcastReceiver mWeixinPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Consts.Actions.ON_WX_PAY_RESP.equals(action)) {
                intent.getIntExtra("errCode", -1);
            }
        }
    };

    private void registWeixinPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Actions.ON_WX_PAY_RESP);
        // LocalBroadcastManager delivers only broadcasts sent through the same in-process manager,
        // not system-wide ones.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mWeixinPayReceiver, filter);
    }

    private void unRegisterWeixinPayReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(mWeixinPayReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registWeixinPayReceiver in initView so the receiver does not outlive this
        // fragment's view.
        unRegisterWeixinPayReceiver();
    }
}
