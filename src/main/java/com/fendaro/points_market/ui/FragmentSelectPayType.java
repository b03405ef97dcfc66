/*
 * Shows a dialog where the user picks one of three payment options for an order and pays the fee
 * passed in at creation. onCreate puts the order code and fee into mParams, and the pay button
 * adds a payType number and hands the map to the presenter. Results come back two ways: as a local
 * broadcast carrying an errCode, or as an Alipay result message posted to mHandler after
 * payByAlipay. Both paths end in onPageSuccess or onPayFailed, which forward to the OnPayCallBack
 * if one was set.
 */
package com.fendaro.points_market.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractPayTypeSelect;
import com.fendaro.points_market.presenter.PresenterSelectPayType;
import com.pelratra.sports.common.alipay.AliPayUtil;
import com.pelratra.sports.common.alipay.AlipayResult;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseDialogFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 功能描述: 选择支付方式
 */
public class FragmentSelectPayType extends BaseDialogFragment<ContractPayTypeSelect.Presenter> implements ContractPayTypeSelect.View {

    private static final String ARG_ORDER_CODE = "arg_order_code";
    private static final String ARG_POST_FEE = "arg_post_fee";
    private RelativeLayout idLayoutTitle;
    private ImageView idBack;
    private TextView idTotalMoneyShow;
    private LinearLayout idLine;
    private RadioGroup idSelectLayout;
    private RadioButton idQbPay;
    private RadioButton idZfbPay;
    private RadioButton idWxPay;
    private LinearLayout idLayoutBottom;
    private TextView idCanclePay;
    private TextView idToPay;
    private String mOrderCode;
    private String mPostFee;
    /**
     * Request body shared by every pay attempt. Its key order is payType, code, emsFee, and later
     * puts of payType replace the value without moving the key, so that order holds.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();

    /**
     * The only place the arguments are set. onCreate reads them back without a null check, so the
     * fragment must be built here rather than through its constructor.
     */
    public static FragmentSelectPayType newInstance(String orderCode, String postFee) {
        Bundle arg = new Bundle();
        arg.putString(ARG_ORDER_CODE, orderCode);
        arg.putString(ARG_POST_FEE, postFee);
        FragmentSelectPayType fragment = new FragmentSelectPayType();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_pay_type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mOrderCode = args.getString(ARG_ORDER_CODE);
        mPostFee = args.getString(ARG_POST_FEE);
        // The empty payType placeholder fixes the key's position first; the click listener
        // overwrites it with an Integer.
        mParams.put("payType", "");
        mParams.put("code", mOrderCode);
        mParams.put("emsFee", mPostFee);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        idLayoutTitle = (RelativeLayout) mView.findViewById(R.id.id_layout_title);
        idBack = (ImageView) mView.findViewById(R.id.id_back);
        idTotalMoneyShow = (TextView) mView.findViewById(R.id.id_total_money_show);
        // The fee string is shown exactly as given, e.g. "12.50" becomes 您共需支付12.50元, with no
        // parsing or rounding.
        idTotalMoneyShow.setText(String.format("您共需支付%s元", mPostFee));
        idLine = (LinearLayout) mView.findViewById(R.id.id_line);
        idSelectLayout = (RadioGroup) mView.findViewById(R.id.id_select_layout);
        idQbPay = (RadioButton) mView.findViewById(R.id.id_qb_pay);
        idZfbPay = (RadioButton) mView.findViewById(R.id.id_zfb_pay);
        idWxPay = (RadioButton) mView.findViewById(R.id.id_wx_pay);
        idLayoutBottom = (LinearLayout) mView.findViewById(R.id.id_layout_bottom);
        idCanclePay = (TextView) mView.findViewById(R.id.id_cancle_pay);
        idToPay = (TextView) mView.findViewById(R.id.id_to_pay);
        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        idCanclePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        idToPay.setOnClickListener(mPayListener);
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        registerWxPayBroadcast();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Listens only on the app-local broadcast bus for ON_WX_PAY_RESP. Unregistering needs the same
     * receiver instance, which is why it is held in a field.
     */
    public void registerWxPayBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Actions.ON_WX_PAY_RESP);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mWxPayReceiver, intentFilter);
    }

    public void unregisterWxPayBroadCast() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mWxPayReceiver);
    }

    BroadcastReceiver mWxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Consts.Actions.ON_WX_PAY_RESP.equals(action)) {
                // 0 支付成功
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    onPageSuccess();
                } else {
                    onPayFailed();
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; otherwise the window is
        // stretched to full width while its height follows the content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected ContractPayTypeSelect.Presenter setPresenter() {
        return new PresenterSelectPayType();
    }

    @Override
    public void close() {
        dismiss();
    }

    private View.OnClickListener mPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If no radio button is checked the id is -1, none of the branches matches, and the
            // click does nothing.
            final int checkedId = idSelectLayout.getCheckedRadioButtonId();
            if (checkedId == R.id.id_qb_pay) {
                // id_qb_pay sends payType 1 through pay. The other two options send 3 or 2 through
                // otherPay, and pass the same number both as the map entry and as the second
                // argument.
                mParams.put("payType", 1);
                mPresenter.pay(mParams);
            } else if (checkedId == R.id.id_zfb_pay) {
                mParams.put("payType", 3);
                mPresenter.otherPay(mParams, 3);
            } else if (checkedId == R.id.id_wx_pay) {
                mParams.put("payType", 2);
                mPresenter.otherPay(mParams, 2);
            }
        }
    };

    @Override
    public void onPayFailed() {
        // Without a callback, results are dropped silently; neither result method dismisses the
        // dialog.
        if (mOnPayCallBack != null) {
            mOnPayCallBack.onPayFailed();
        }
    }

    @Override
    public void onPageSuccess() {
        if (mOnPayCallBack != null) {
            mOnPayCallBack.onPaySuccess();
        }
    }

    private OnPayCallBack mOnPayCallBack;

    /**
     * Returns this so the call can be chained onto newInstance before the dialog is shown.
     */
    public FragmentSelectPayType setOnPayCallBack(OnPayCallBack callBack) {
        this.mOnPayCallBack = callBack;
        return this;
    }

    @Override
    public void onDestroyView() {
        unregisterWxPayBroadCast();
        super.onDestroyView();
    }

    public interface OnPayCallBack {

        void onPaySuccess();

        void onPayFailed();
    }

    @Override
    public void payByAlipay(String params) {
        // The order string is passed on as received, and the SDK result comes back through
        // mHandler rather than as a return value.
        AliPayUtil.aliPay(mActivity, mHandler, params);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored. msg.obj is cast unchecked to a Map
            // of strings, so AliPayUtil must post that type under this flag.
            if (msg.what == AliPayUtil.WHAT_ALIPAY_FLAG) {
                AlipayResult result = new AlipayResult((Map<String, String>) msg.obj);
                String resultStatus = result.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShort("支付成功");
                    onPageSuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.showShort("处理中");
                    onPayFailed();
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    ToastUtils.showShort("支付失败");
                    onPayFailed();
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    ToastUtils.showShort("请不要重复支付");
                    onPayFailed();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtils.showShort("已取消支付");
                    onPayFailed();
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    ToastUtils.showShort("网络连接错误");
                    onPayFailed();
                } else if (TextUtils.equals(resultStatus, "6004")) {
                    // 6004 reports failure without showing a toast.
                    onPayFailed();
                } else {
                    // 其它值判断为支付失败
                    ToastUtils.showShort("未知错误");
                    onPayFailed();
                }
            }
        }
    };
}
