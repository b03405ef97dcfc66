/*
 * Shows one points-market order. initView binds the views and reads the order code from the
 * arguments, and initData passes that code to the presenter. onDetailReqSuccess fills the page
 * from the response: receive type 1 gets the self-pickup layout with the spot name, and any other
 * value gets the home-delivery layout. Both layouts then show goods, unit price, quantity, total
 * points, order code, creation time and a QR code of the order code.
 */
package com.fendaro.points_market.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractOrderDetail;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.fendaro.points_market.presenter.PresenterOrderDetail;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.versionupdate.FileUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FragmentMarketOrderDetail extends BaseFragment<PresenterOrderDetail> implements ContractOrderDetail.View {

    /**
     * Public so callers can put the order code into the arguments under this key.
     */
    public static final String ARG_ORDER_CODE = "arg_order_code";
    private String mOrderID;
    private TextView idPostTypeKey;
    private TextView idPostTypeValue;
    private TextView idPostStatus;
    private ImageView idGoodsImg;
    private TextView idGoodsName;
    private TextView idPointPrice;
    private TextView idGoodsCount;
    private TextView idPostType;
    private TextView idBuyerSay;
    private TextView idRealPayPoint;
    private TextView idOrderNumber;
    private TextView idOrderCreateTime;
    private ImageView idOrderQr;
    private TextView idPostAddrValue;
    private Bitmap mAliQRBitMap;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_market_order_detail;
    }

    @Override
    protected PresenterOrderDetail setPresenter() {
        return new PresenterOrderDetail();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();

        idPostTypeKey = (TextView) mView.findViewById(R.id.id_post_type_key);
        idPostTypeValue = (TextView) mView.findViewById(R.id.id_post_type_value);
        idPostStatus = (TextView) mView.findViewById(R.id.id_post_status);

        idGoodsImg = (ImageView) mView.findViewById(R.id.id_goods_img);
        idGoodsName = (TextView) mView.findViewById(R.id.id_goods_name);
        idPointPrice = (TextView) mView.findViewById(R.id.id_point_price);
        idGoodsCount = (TextView) mView.findViewById(R.id.id_goods_count);
        idPostType = (TextView) mView.findViewById(R.id.id_post_type);
        idBuyerSay = (TextView) mView.findViewById(R.id.id_buyer_say);
        idRealPayPoint = (TextView) mView.findViewById(R.id.id_real_pay_point);
        idOrderNumber = (TextView) mView.findViewById(R.id.id_order_number);
        idOrderCreateTime = (TextView) mView.findViewById(R.id.id_order_create_time);
        idOrderQr = (ImageView) mView.findViewById(R.id.id_order_qr);
        idPostAddrValue = (TextView) mView.findViewById(R.id.id_addr_detail);

        // 接收参数
        Bundle arguments = getArguments();
        if(null != arguments) {
            // mOrderID stays null when no arguments were given, and initData still sends that null
            // to the presenter.
            mOrderID = arguments.getString(ARG_ORDER_CODE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.getDetailOrder(mOrderID);
    }

    private void initTitle() {
        //1.初始化标题
        LinearLayout titleTv = (LinearLayout) mView.findViewById(R.id.id_market_order_detail_title);
        titleTv.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        //标题文本
        TextView id_title_text = (TextView) titleTv.findViewById(R.id.id_title_text);
        id_title_text.setText("商品订单详情");
    }

    @Override
    public void onDetailReqSuccess(PreOrderDetailEntity data) {
        String address = data.getAddress();
        data.getSelectSku();
        String spotName = data.getSpotName();

        PreOrderDetailEntity.GoodsBean goods = data.getGoods();
        PreOrderDetailEntity.OrderBean order = data.getOrder();

        // Type 1 shows the pickup spot name with the address. Any other type clears the value
        // field but still shows the address.
        int receiveType = order.getReceiveType();
        if(1 == receiveType){
            // 自提
            idPostTypeKey.setText("自提钓场：");
            idPostTypeValue.setText(StringUtil.getNoNullStr(spotName));
            idPostAddrValue.setText(StringUtil.getNoNullStr(address));
        }else {
            // 快递
            idPostTypeKey.setText("快递到家：");
            idPostTypeValue.setText("");
            idPostAddrValue.setText(StringUtil.getNoNullStr(address));
        }

        String goodsImg = StringUtil.getNoNullStr(goods.getCoverImg(), "https://");
        MUtils.Glide.loadImage(mContext, goodsImg, idGoodsImg, getResources().getDrawable(R.drawable.ic_placeholder));
        String goodsName = StringUtil.getNoNullStr(goods.getName());
        idGoodsName.setText(goodsName);

        int currency = order.getCurrency();
        // currency is the points price of one item, shown with the points suffix.
        idPointPrice.setText(String.valueOf(currency)+"积分");

        int orderNumber = order.getNumber();
        idGoodsCount.setText(String.valueOf(orderNumber));

        String postType = receiveType==1?"钓场自提":"快递到家";
        idPostType.setText(postType);

        // The total is the int product of unit price and quantity, e.g. 200 points × 3 gives
        // "600积分".
        idRealPayPoint.setText(currency * orderNumber + "积分");

        idOrderNumber.setText(order.getCode());
        // The creation time is a millisecond timestamp formatted as year-month-day
        // hour:minute:second.
        idOrderCreateTime.setText(TimeUtil.msToString(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));

        String orderNumberStr = order.getCode();
        try {
            // The QR code holds the URL-encoded order code at 80×80, so spaces become '+' and
            // reserved characters become %XX escapes. The catch exists only because URLEncoder
            // declares the checked exception; Java requires UTF-8 support.
            mAliQRBitMap = FileUtil.encodeQrcode(URLEncoder.encode(orderNumberStr, "UTF-8"), 80, 80);
            GlideUtil.loadBitmap(mAliQRBitMap, idOrderQr);
        } catch (UnsupportedEncodingException e) {
        }
    }
}
