/*
 * Shows a dialog where the user picks how many people to enroll in an event, from 1 to 6, and sees
 * the unit price times that count as the amount due. Price and event id travel in the arguments
 * and are read in onCreate. Paying builds an Entity4MakeOrder from the id, count and amount and
 * sends it to the shared Presenter4MyOrder. When the presenter calls makeOrderSuccess, the order
 * gets the spot user id and application code from the reply, goes to the OnMakeOrderListener if
 * one is set, and the dialog closes.
 */
package com.pelratra.sports.home.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelratra.sports.common.base.BaseDialogFragment;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.Contract4MyOrder;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;
import com.pelratra.sports.home.presenter.Presenter4MyOrder;

import java.util.List;

public class FragmentEnrollThisEvent extends BaseDialogFragment<Presenter4MyOrder> implements Contract4MyOrder.View {
    private String mSpotID;
    protected String mPrice;
    private TextView idTitle;
    private TextView idTotalMoney;
    private ImageView idJian;
    private TextView idPeoperNumber;
    private ImageView idPlus;
    private LinearLayout idLayoutBottom;
    private TextView idCanclePay;
    private TextView idToPay;
    /**
     * Rounded amount from the latest +/- tap; nALlMoneyString is its text form and is what the
     * order carries.
     */
    private float nALlMoneyFloat;
    private String nALlMoneyString;
    /**
     * Built on the pay tap and kept so that makeOrderSuccess can complete and forward the same
     * object.
     */
    Entity4MakeOrder _order;
    private static final String ARG_PRICE = "arg_price";
    private static final String ARG_ID = "arg_id";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_enroll;
    }

    /**
     * The system re-creates a shown dialog (after a rotation or a restore) through this one, and
     * the price and id come back from the arguments.
     */
    public FragmentEnrollThisEvent() {
    }

    /**
     * Both values go into the arguments Bundle rather than fields, so onCreate reads them the same
     * way whichever constructor built the dialog.
     */
    public FragmentEnrollThisEvent(String price, String id) {
        Bundle args = new Bundle();
        args.putString(ARG_PRICE, price);
        args.putString(ARG_ID, id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, as the two-argument constructor does.
        mPrice = getArguments().getString(ARG_PRICE);
        mSpotID = getArguments().getString(ARG_ID);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Widens the dialog window to full width with height following the content; done in
            // onStart because the Dialog exists by then.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        idTitle = (TextView) mView.findViewById(R.id.id_title);
        idTotalMoney = (TextView) mView.findViewById(R.id.id_total_money);
        idJian = (ImageView) mView.findViewById(R.id.id_jian);
        idPeoperNumber = (TextView) mView.findViewById(R.id.id_peoper_number);
        idPlus = (ImageView) mView.findViewById(R.id.id_plus);
        idLayoutBottom = (LinearLayout) mView.findViewById(R.id.id_layout_bottom);
        idCanclePay = (TextView) mView.findViewById(R.id.id_cancle_pay);
        idToPay = (TextView) mView.findViewById(R.id.id_to_pay);

        // Until a +/- tap happens, the amount sent with an order is the unit price string exactly
        // as passed in, unrounded.
        nALlMoneyString = mPrice;
        idTotalMoney.setText(String.format("您共需支付%s元", mPrice));

        idPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int total = Integer.parseInt(idPeoperNumber.getText().toString());
                // The count stops at 6; tapping plus at 6 leaves it at 6 but still recomputes the
                // amount.
                if (total < 6) {
                    total++;
                }
                if (!TextUtils.isEmpty(mPrice)) {
                    // Rounds the amount to two decimals: price "19.99" with total 3 gives 59.97 ×
                    // 100 = 5997, divided by 100F is 59.97 and becomes "59.97"; price "20" with 3
                    // gives "60.0".
                    nALlMoneyString = (Math.round(Float.parseFloat(mPrice) * total * 100)) / 100F + "";
                    nALlMoneyFloat = Float.parseFloat(nALlMoneyString);
                    idTotalMoney.setText(String.format("您共需支付%s元", nALlMoneyFloat));
                }
                idPeoperNumber.setText(total + "");
            }
        });

        idJian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int total = Integer.parseInt(idPeoperNumber.getText().toString());
                // The count never drops below 1; at 1 the amount is recomputed unchanged.
                if (total > 1) {
                    total--;
                }
                if (!TextUtils.isEmpty(mPrice)) {
                    nALlMoneyString = (Math.round(Float.parseFloat(mPrice) * total * 100)) / 100F + "";
                    nALlMoneyFloat = Float.parseFloat(nALlMoneyString);
                    idTotalMoney.setText(String.format("您共需支付%s元", nALlMoneyFloat));
                }
                idPeoperNumber.setText(total + "");
            }
        });

        //取消
        idCanclePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        idToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is taken from the displayed number, which the +/- handlers keep within
                // 1 to 6.
                String count = idPeoperNumber.getText().toString();
                _order = new Entity4MakeOrder();
                _order.setEventId(mSpotID);
                _order.setCount(count);
                _order.setTranAmount(nALlMoneyString);
                // Completion arrives asynchronously through makeOrderSuccess on this view.
                mPresenter.makeOrder(_order);
            }
        });
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    @Override
    protected Presenter4MyOrder setPresenter() {
        // Uses the presenter singleton, so this dialog shares it with any other view that gets it
        // the same way.
        return Presenter4MyOrder.getInstance();
    }

    @Override
    public void close() {

    }

    @Override
    public void makeOrderSuccess(Entity4OrderInfo data) {
        // Depends on _order set by the pay tap that started this request.
        _order.setSpotUserId(data.getSpotUserId());
        _order.setApplicationCode(data.getApplicationCode());

        if (mOnMakeOrderListener != null) {
            mOnMakeOrderListener.onMakeOrderSuccess(_order);
        }
        // Closes only on success; without a success callback the dialog stays open.
        dismiss();
    }

    interface OnMakeOrderListener {
        void onMakeOrderSuccess(Entity4MakeOrder order);
    }

    private OnMakeOrderListener mOnMakeOrderListener;

    /**
     * Returns this so the listener can be set in the same expression that builds the dialog.
     */
    public FragmentEnrollThisEvent setOnMakeOrderListener(OnMakeOrderListener onMakeOrderListener) {
        mOnMakeOrderListener = onMakeOrderListener;
        return this;
    }

    @Override
    public void setHintGone(int state) {

    }

    @Override
    public void setList(List<Entity4OrderInfo> data) {
    }
}
