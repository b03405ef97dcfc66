/*
 * Shows the order confirmation screen for a pre-order and submits it. The arguments set in
 * newInstance and read in onCreate give the pre-order code, a receive type and a post fee, and
 * initView uses them to show or hide the fee row. initData asks the presenter for the pre-order
 * detail, and onDetailReqSuccess fills the address, goods and points views from it. The confirm
 * button either sends an exchange request with the buyer's remark or opens FragmentSelectPayType.
 * Exchange success and payment success both end in onExchangeSuccess, which opens a dialog leading
 * back to the market or to the order detail.
 */
package com.fendaro.points_market.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractMakeSureOrder;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.fendaro.points_market.presenter.PresenterMakeSureOrder;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.LinkedHashMap;

/**
 * 功能描述：确定订单
 */
public class Fragment4MakeSureOrder extends BaseFragment<ContractMakeSureOrder.Presenter> implements ContractMakeSureOrder.View, View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so the two must stay in step.
     */
    public static final String ARG_PRE_ORDER_CODE = "arg_pre_order_code";
    public static final String ARG_POST_TYPE = "arg_post_type";
    public static final String ARG_POST_FEE = "arg_post_fee";
    private NestedScrollView idNestedScrollView;
    private LinearLayout idPostTypeLayout;
    private TextView idPostTypeKey;
    private TextView idPostTypeValue;
    private TextView idPostAddrValue;
    private LinearLayout idPleaseSelectPostTypeLayout;
    private ImageView idChangePost;
    private ImageView idGoodsImg;
    private TextView idGoodsName;
    private TextView idPointPrice;
    private TextView idGoodsCount;
    private TextView idPostType;
    private EditText idBuyerSay;
    private TextView idAllNeedPoints;
    private TextView idMakeSureToBuy;
    private String mPreOrderCode;
    /**
     * Type 1 hides the post fee row and submits the exchange directly; any other value shows the
     * fee and routes the confirm button to payment. The defaults 1 and 20f remain when there is no
     * arguments bundle.
     */
    private int mPostType = 1;
    private TextView mTvPostFee;
    private LinearLayout mllPostFeeLayout;
    private View mLinePostFee;
    private float mPostFee = 20f;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_make_sure_order;
    }

    /**
     * Use this factory rather than the constructor, because onCreate only fills the code, type and
     * fee from the arguments bundle.
     */
    public static Fragment4MakeSureOrder newInstance(String preOrderCode, int postType, float postFee) {
        Bundle args = new Bundle();
        args.putString(ARG_PRE_ORDER_CODE, preOrderCode);
        args.putInt(ARG_POST_TYPE, postType);
        args.putFloat(ARG_POST_FEE, postFee);
        Fragment4MakeSureOrder fragment = new Fragment4MakeSureOrder();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PresenterMakeSureOrder setPresenter() {
        return new PresenterMakeSureOrder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPreOrderCode = arguments.getString(ARG_PRE_ORDER_CODE);
            // Bundle.getInt and getFloat fall back to 1 and 20f when a key is missing, matching
            // the field defaults.
            mPostType = arguments.getInt(ARG_POST_TYPE, 1);
            mPostFee = arguments.getFloat(ARG_POST_FEE, 20f);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idNestedScrollView = mView.findViewById(R.id.id_nested_scroll_view);
        idPostTypeLayout = mView.findViewById(R.id.id_post_type_layout);
        idPostTypeKey = mView.findViewById(R.id.id_post_type_key);
        idPostTypeValue = mView.findViewById(R.id.id_post_type_value);
        idPostAddrValue = mView.findViewById(R.id.id_post_addr_value);
        idPleaseSelectPostTypeLayout = mView.findViewById(R.id.id_please_select_post_type_layout);
        idChangePost = mView.findViewById(R.id.id_change_post);
        idGoodsImg = mView.findViewById(R.id.id_goods_img);
        idGoodsName = mView.findViewById(R.id.id_goods_name);
        idPointPrice = mView.findViewById(R.id.id_point_price);
        idGoodsCount = mView.findViewById(R.id.id_goods_count);
        idPostType = mView.findViewById(R.id.id_post_type);
        idBuyerSay = mView.findViewById(R.id.id_buyer_say);
        idAllNeedPoints = mView.findViewById(R.id.id_all_need_points);
        idMakeSureToBuy = mView.findViewById(R.id.id_make_sure_to_buy);
        initPostFeeLayout();

        addOnClickListeners(this, idMakeSureToBuy);
    }

    /**
     * For type 2 with a fee of 0.01f the row reads "0.01元". String.valueOf on a float keeps a
     * decimal, so the default fee shows as "20.0元".
     */
    private void initPostFeeLayout() {
        mllPostFeeLayout = mView.findViewById(R.id.ll_post_fee_layout);
        mLinePostFee = mView.findViewById(R.id.line_post_fee);
        mTvPostFee  = mView.findViewById(R.id.tv_post_fee);
        if (mPostType == 1) {
            mllPostFeeLayout.setVisibility(View.GONE);
            mLinePostFee.setVisibility(View.GONE);
        } else {
            mllPostFeeLayout.setVisibility(View.VISIBLE);
            mLinePostFee.setVisibility(View.VISIBLE);
            mTvPostFee.setText(String.valueOf(mPostFee) + "元");
        }
    }


    private void initTitle() {
        LinearLayout idTitleInMakeSureOrder = mView.findViewById(R.id.id_title_in_make_sure_order);
        idTitleInMakeSureOrder.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView idTitleText = idTitleInMakeSureOrder.findViewById(R.id.id_title_text);
        idTitleText.setText("确认订单");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // getNoNullStr keeps a null code from reaching the presenter.
        mPresenter.getDetailOrder(StringUtil.getNoNullStr(mPreOrderCode));
    }

    @Override
    public void onDetailReqSuccess(PreOrderDetailEntity bean) {
        String addr = bean.getAddress();
        bean.getSelectSku();
        String spotName = bean.getSpotName();

        PreOrderDetailEntity.GoodsBean goods = bean.getGoods();
        PreOrderDetailEntity.OrderBean order = bean.getOrder();

        int receiveType = order.getReceiveType();
        if (1 == receiveType) {
            idPostTypeKey.setText("自提钓场：");
            idPostTypeValue.setText(StringUtil.getNoNullStr(spotName));
            idPostAddrValue.setText(StringUtil.getNoNullStr(addr));
        } else {
            idPostTypeKey.setText("快递到家：");
            idPostTypeValue.setText("");
            idPostAddrValue.setText(StringUtil.getNoNullStr(addr));
        }

        String coverImg = StringUtil.getNoNullStr(goods.getCoverImg(), "https://");
        MUtils.Glide.loadImage(mContext, coverImg, idGoodsImg, getPlaceHolder());
        String goodsName = StringUtil.getNoNullStr(goods.getName());
        idGoodsName.setText(goodsName);

        int perPoint = order.getCurrency();
        idPointPrice.setText(String.valueOf(perPoint));
        int buyNumber = order.getNumber();
        idGoodsCount.setText(String.valueOf(buyNumber));
        String postType = receiveType == 1 ? "钓场自提" : "快递到家";
        idPostType.setText(postType);

        // The total is the per-item points times the count. For example, 50 points and 3 items
        // give "实支付 150积分".
        idAllNeedPoints.setText("实支付 " + perPoint * buyNumber + "积分");
    }

    private Drawable getPlaceHolder() {
        return getResources().getDrawable(R.drawable.ic_placeholder);
    }


    @Override
    public void onExchangeSuccess() {
        // The dialog is posted 300 ms later through a Handler built on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogExchangeSuccess dialog = new DialogExchangeSuccess(mContext);
                dialog.setOnBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i = v.getId();
                        // Both buttons pop this screen before starting the next one, so returning
                        // from it does not land back on the confirmation page.
                        if (i == R.id.dialog_tv_back) {
                            pop();
                            start(new FragmentPointMarket0326(), 2);
                        } else if (i == R.id.dialog_tv_see_order) {
                            pop();
                            FragmentMarketOrderDetail fragmentMarketOrderDetail = new FragmentMarketOrderDetail();
                            Bundle bundle = new Bundle();
                            // The order detail screen is keyed by the pre-order code.
                            bundle.putString("arg_order_code", StringUtil.getNoNullStr(mPreOrderCode));
                            fragmentMarketOrderDetail.setArguments(bundle);
                            start(fragmentMarketOrderDetail, 2);
                        }
                    }
                });
                dialog.show();
            }
        }, 300);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.id_make_sure_to_buy) {// 申请兑换
            // Branches on the receive type passed in as an argument, not on the type the detail
            // request returned. Type 1 sends only the code and the remark.
            if (mPostType == 1) {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("code", StringUtil.getNoNullStr(mPreOrderCode));
                params.put("remark", StringUtil.getNoNullStr(idBuyerSay.getText().toString()));
                mPresenter.reqToExchange(params);
            } else {
                //加入订单支付的fragment
                FragmentSelectPayType fragmentSelectPayType = FragmentSelectPayType.newInstance(mPreOrderCode, String.valueOf(mPostFee));
                fragmentSelectPayType.setOnPayCallBack(new FragmentSelectPayType.OnPayCallBack() {
                    @Override
                    public void onPaySuccess()
                    {
                        // Payment success reuses the exchange success dialog. Payment failure does
                        // nothing, so the user stays on this screen.
                        onExchangeSuccess();
                    }

                    @Override
                    public void onPayFailed()
                    {

                    }
                });
                fragmentSelectPayType.show(getChildFragmentManager(),"getPostFeeOrder");
            }
        }
    }
}
