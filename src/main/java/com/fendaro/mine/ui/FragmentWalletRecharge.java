/*
 * Lets the user recharge a wallet. A text watcher normalizes the amount typed in the input and
 * mirrors it, always with two decimals, into a label. That label drives the pay button's enabled
 * state and a red warning colour above 50000. Two checkboxes act as a single choice of payment
 * method. Pressing pay re-reads the label, checks its range and sends the amount and a pay-type
 * code to the presenter, which may answer through payByAlipay. The Alipay result then comes back
 * on the handler and is shown as a toast.
 */
package com.fendaro.mine.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fendaro.mine.Presenter.PresenterWalletRecharge;
import com.fendaro.mine.R;
import com.fendaro.mine.contract.ContractWalletRecharge;
import com.pelratra.sports.common.alipay.AliPayUtil;
import com.pelratra.sports.common.alipay.AlipayResult;
import com.pelratra.sports.common.base.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentWalletRecharge extends BaseFragment<ContractWalletRecharge.Presenter> implements ContractWalletRecharge.View{


    private ImageView mIvBack;
    private TextView mTvRMBSignal;
    private TextView mTvRechargeAmount;
    private EditText mEtRechargeInput;
    private LinearLayout mLlWechatPay;
    private CheckBox mCbWechatPay;
    private LinearLayout mLlAlipay;
    private CheckBox mCbAlipay;
    private TextView mTvToPay;

    /**
     * Builds the fragment with an empty arguments bundle; no values are passed in.
     */
    public static FragmentWalletRecharge newInstance() {
        Bundle args = new Bundle();
        FragmentWalletRecharge fragmentWalletBill = new FragmentWalletRecharge();
        fragmentWalletBill.setArguments(args);
        return fragmentWalletBill;
    }

    @Override
    protected ContractWalletRecharge.Presenter setPresenter() {
        return new PresenterWalletRecharge();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_recharge;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mIvBack = mView.findViewById(R.id.iv_back);
        mTvRechargeAmount = mView.findViewById(R.id.tv_recharge_amount);
        mTvRMBSignal = mView.findViewById(R.id.tv_rmb_signal);
        mEtRechargeInput = mView.findViewById(R.id.et_recharge_input);
        mLlWechatPay = mView.findViewById(R.id.ll_wechat_pay);
        mCbWechatPay = mView.findViewById(R.id.cb_wechat_pay);
        mLlAlipay = mView.findViewById(R.id.ll_alipay);
        mCbAlipay = mView.findViewById(R.id.cb_alipay);
        mTvToPay = mView.findViewById(R.id.tv_to_pay);
        // Stays disabled until the text watcher sees a non-zero amount, so the first pay click
        // only happens once the label holds a formatted amount.
        mTvToPay.setEnabled(false);
        addOnClickListeners(new View.OnClickListener() {

            public void onClick(View view) {
                int id = view.getId();
                if (R.id.iv_back == id) {
                    pop();
                } else if (R.id.ll_alipay == id) {
                    mCbAlipay.setChecked(true);
                } else if (R.id.ll_wechat_pay == id) {
                    mCbWechatPay.setChecked(true);
                } else if (R.id.tv_to_pay == id) {
                    // Reads the formatted label rather than the raw input, so typing 12 sends
                    // "12.00".
                    String tranAmount = mTvRechargeAmount.getText().toString();
                    float amount = Float.parseFloat(tranAmount);
                    // Accepted amounts run from 0.01 to 50000 inclusive: 50000.00 passes while
                    // 50000.01 is refused, the same range the watcher colours red.
                    if (amount < 0.01f) {
                        ToastUtils.showShort("请输入充值金额");
                        return;
                    } else if (amount > 50000){
                        ToastUtils.showLong("单次充值应小于50000元");
                        return;
                    }
                    // The code is "3" only when the Alipay box is checked; in every other case,
                    // including neither box checked, "2" is sent.
                    String payType = mCbAlipay.isChecked() ? "3" : "2";
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("tranAmount", tranAmount);
                    params.put("payType", payType);
                    mPresenter.reqRechargeOrder(params);
                }

            }
        }, mIvBack, mTvToPay,mLlWechatPay,mLlAlipay);

        // Both boxes share one listener that unchecks the other, so at most one is checked after
        // any change.
        mCbAlipay.setOnCheckedChangeListener(onCheckedChangeListener);
        mCbWechatPay.setOnCheckedChangeListener(onCheckedChangeListener);

        // Consuming touches on an already checked box keeps a tap from unchecking it, so a payment
        // method can be switched but never cleared.
        mCbAlipay.setOnTouchListener(onTouchListener);
        mCbWechatPay.setOnTouchListener(onTouchListener);

        mEtRechargeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // A leading dot gets a zero prefix, so ".5" becomes "0.5".
                if (inputText.indexOf(".") == 0) {
                    inputText = "0" + inputText;
                }
                if (inputText.contains(".")) {
                    // Digits after the dot are cut to two: "1.239" has three, so it is trimmed to
                    // "1.23".
                    if (inputText.length() - 1 - inputText.indexOf(".") > 2) {
                        inputText = inputText.substring(0, inputText.indexOf(".") + 3);
                    }
                }
                // Writing corrected text re-enters this watcher, and the label is updated only on
                // the pass where the editor already holds the normalized text. For example, ".5"
                // is first rewritten to "0.5", and the next pass formats it to "0.50".
                if (!inputText.equals(mEtRechargeInput.getText().toString())) {
                    mEtRechargeInput.setText(inputText);
                    mEtRechargeInput.setSelection(mEtRechargeInput.length());
                } else {
                    String amount = formatAmount(inputText);
                    mTvRechargeAmount.setText(amount);
                            // Zero, including the "0.00" produced for an empty input, disables
                            // pay.
                            if (Float.parseFloat(amount)==0) {
                                mTvToPay.setEnabled(false);
                            } else {
                                mTvToPay.setEnabled(true);
                            }
                        // Above 50000 the amount, the currency sign and the input turn red; the
                        // pay click refuses the same range.
                        if (Float.parseFloat(amount)>50000) {
                            mTvRechargeAmount.setTextColor(Color.RED);
                            mTvRMBSignal.setTextColor(Color.RED);
                            mEtRechargeInput.setTextColor(Color.RED);
                        }else{
                            mTvRechargeAmount.setTextColor(Color.BLACK);
                            mTvRMBSignal.setTextColor(Color.BLACK);
                            mEtRechargeInput.setTextColor(Color.BLACK);
                        }

                }
            }

            // Pads to two decimals and trims leading zeros: "" gives "0.00", "5" gives "5.00" and
            // "007.5" gives "7.50".
            private String formatAmount(String inputText) {
                if (TextUtils.isEmpty(inputText)) {
                    inputText = "0";
                }
                String amount = inputText;
                if (!amount.contains(".")) {
                    amount = amount.concat(".");
                }
                int dotIndex = amount.indexOf(".");
                int bits = amount.length() - 1 - dotIndex;
                if (bits < 2) {
                    for (int i = 0; i < 2 - bits; i++) {
                        amount += "0";
                    }
                }
                // Runs only with two or more digits before the dot. The loop stops at the first
                // non-zero digit or at the last integer digit, so "00.50" keeps one zero and gives
                // "0.50".
                if (dotIndex > 1) {
                    // strip leading zeros, keeping one digit before the dot
                    int iLast = 0;
                    for (int i = 0; i < dotIndex; i++) {
                        if ('0' != amount.charAt(i)) {
                            iLast = i;
                            break;
                        } else {
                            iLast = i;
                        }
                    }
                    amount = amount.substring(iLast);
                }
                return amount;
            }
        });

    }

    @Override
    public void payByAlipay(String payResult) {
        // Hands the order string from the presenter to AliPayUtil together with mHandler, whose
        // handleMessage reads the outcome from a WHAT_ALIPAY_FLAG message.
        AliPayUtil.aliPay(mActivity, mHandler, payResult);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking events are ignored, which also stops the other box's setChecked(false)
            // from running this logic again.
            if (!isChecked) {
                return;
            }
            int id = buttonView.getId();
            if (R.id.cb_alipay == id) {
                mCbWechatPay.setChecked(false);
            } else if (R.id.cb_wechat_pay == id) {
                mCbAlipay.setChecked(false);
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view instanceof CheckBox) {
                // Returning true consumes the event, so only an unchecked box receives the touch
                // and toggles.
                return ((CheckBox) view).isChecked();
            }
            return false;
        }
    };
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliPayUtil.WHAT_ALIPAY_FLAG:
                    // The message object is cast to a String map and wrapped in AlipayResult to
                    // read its status.
                    AlipayResult result = new AlipayResult((Map<String,String>)msg.obj);
                    // Each listed status code shows its own toast; "6004" shows nothing and any
                    // other code shows a generic error toast.
                    if (TextUtils.equals("9000", result.getResultStatus())) {
                        ToastUtils.showShort("支付成功");
                    } else if (TextUtils.equals("8000", result.getResultStatus())) {
                        ToastUtils.showShort("处理中");
                    } else if (TextUtils.equals("4000", result.getResultStatus())) {
                        ToastUtils.showShort("支付失败");
                    } else if (TextUtils.equals("5000", result.getResultStatus())) {
                        ToastUtils.showShort("请不要重复支付");
                    } else if (TextUtils.equals("6001", result.getResultStatus())) {
                        ToastUtils.showShort("已取消支付");
                    } else if (TextUtils.equals("6002", result.getResultStatus())) {
                        ToastUtils.showShort("网络连接错误");
                    } else if (TextUtils.equals("6004", result.getResultStatus())) {
                    } else {
                        ToastUtils.showShort("未知错误");
                    }
                    break;
            }
        };
    };

    @Override
    public void close() {
        this.pop();
    }
}
