/*
 * Shows a full-width dialog where the user picks a payment method for an Entity4MakeOrder, then
 * starts payment through Presenter4PayTypeSelect. onCreate takes the order from the arguments, and
 * initView shows its amount and wires the back, cancel and pay buttons. The pay click stamps the
 * current user id and a pay type code onto the order before calling the presenter. The presenter
 * answers through close, payByAlipay, payByWeixin and onWalletPaySuccess. The last three are
 * forwarded to the listener given through setOnPayListener.
 */
package com.pelratra.sports.home.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseDialogFragment;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.Contract4PayTypeSelect;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.presenter.Presenter4PayTypeSelect;

public class FragmentSelectPayType extends BaseDialogFragment<Presenter4PayTypeSelect> implements Contract4PayTypeSelect.View {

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
    private Entity4MakeOrder mAllPayInfo;
    /**
     * Receives the payment results. It is kept only in this field and not in the arguments, so a
     * dialog that the system re-creates has no listener, and the forwarding callbacks then do
     * nothing.
     */
    private OnPayListener mOnPayListener;
    private static final String ARG_PAY_INFO = "arg_pay_info";

    /**
     * The order object is kept by reference in the arguments, and the pay click writes the user id
     * and pay type into this same object before sending it. The system re-creates a shown dialog
     * (after a rotation or a restore) through the constructor without arguments, with a copy of
     * the order from the arguments.
     */
    public FragmentSelectPayType() {
    }

    /**
     * Stores the order as a Serializable under ARG_PAY_INFO for onCreate to read back; this is the
     * constructor to use when creating the dialog in code.
     */
    public FragmentSelectPayType(Entity4MakeOrder allPayInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAY_INFO, allPayInfo);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAllPayInfo = (Entity4MakeOrder) getArguments().getSerializable(ARG_PAY_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_pay_type;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        idLayoutTitle = (RelativeLayout) mView.findViewById(R.id.id_layout_title);
        idBack = (ImageView) mView.findViewById(R.id.id_back);
        idTotalMoneyShow = (TextView) mView.findViewById(R.id.id_total_money_show);
        // Whatever getTranAmount returns is formatted through %s, so a value of 99.5 shows as
        // 您共需支付99.5元.
        idTotalMoneyShow.setText(String.format("您共需支付%s元", mAllPayInfo.getTranAmount()));
        idLine = (LinearLayout) mView.findViewById(R.id.id_line);
        idSelectLayout = (RadioGroup) mView.findViewById(R.id.id_select_layout);
        idQbPay = (RadioButton) mView.findViewById(R.id.id_qb_pay);
        idZfbPay = (RadioButton) mView.findViewById(R.id.id_zfb_pay);
        idWxPay = (RadioButton) mView.findViewById(R.id.id_wx_pay);
        idLayoutBottom = (LinearLayout) mView.findViewById(R.id.id_layout_bottom);
        idCanclePay = (TextView) mView.findViewById(R.id.id_cancle_pay);
        idToPay = (TextView) mView.findViewById(R.id.id_to_pay);

        //--------------------------监听-------------------------------------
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


    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        // getDialog() returns null when the fragment runs without a dialog, for example with
        // showsDialog set to false, and then there is no window to resize.
        if (dialog == null) {
            return;
        }
        // Runs in onStart, after the dialog and its window exist, to make the window span the
        // screen width while its height wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 支付监听
     */
    private View.OnClickListener mPayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The value is -1 when no option is checked; then none of the branches below runs and
            // nothing is sent, though the user id has still been written to the order.
            int radioButtonId = idSelectLayout.getCheckedRadioButtonId();     //获取选择的项id

            // Written before the branch, so the order sent on each of the three paths carries the
            // current user id.
            mAllPayInfo.setUserId(AppData.getInstance().getUserID());

            // 钱包支付
            if (radioButtonId == R.id.id_qb_pay) {
                // Pay type codes: 1 for the wallet button, 3 for id_zfb_pay and 2 for id_wx_pay.
                // The wallet path calls pay, while the other two call otherPay and also pass the
                // same code as a separate argument.
                mAllPayInfo.setPayType(1);
                mPresenter.pay(mAllPayInfo);
            } else if (radioButtonId == R.id.id_zfb_pay) {//支付宝
                mAllPayInfo.setPayType(3);
                mPresenter.otherPay(mAllPayInfo, 3);
            } else if (radioButtonId == R.id.id_wx_pay) {
                mAllPayInfo.setPayType(2);
                mPresenter.otherPay(mAllPayInfo, 2);
            }
        }


    };

    @Override
    protected Presenter4PayTypeSelect setPresenter() {
        return new Presenter4PayTypeSelect();
    }

    @Override
    public void close() {
        // Lets the presenter dismiss the dialog through the view contract.
        dismiss();
    }

    @Override
    public void payByAlipay(String orderStr) {
        // Passes the order string from the presenter on to the listener; with no listener set, the
        // string is dropped.
        if (mOnPayListener != null) {
            mOnPayListener.payByAlipay(orderStr);
        }
    }

    @Override
    public void payByWeixin(String orderStr) {
        if (mOnPayListener != null) {
            mOnPayListener.payByWeixin(orderStr);
        }

    }

    @Override
    public void onWalletPaySuccess() {
        if (mOnPayListener != null) {
            mOnPayListener.onWalletPaySuccess();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor, as in new
     * FragmentSelectPayType(order).setOnPayListener(listener), before the dialog is shown.
     */
    public FragmentSelectPayType setOnPayListener(OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        return this;
    }
}
