/*
 * Fills one item_currency_record row per order from the BaseRvAdapter's list. It sets the cover
 * through Glide, then the name, the spec with its quantity, the buyer and the order code, and last
 * the state label, its color and the matching time. Only the layout id and the binding live here;
 * the holder lookup and mContext come from the base class.
 */
package com.business.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.business.R;
import com.business.data.EntityCurrency;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.TimeUtil;

/**
 * Rows of the merchant's pickup orders: the goods, who ordered it and the order's state. An order
 * waiting for pickup (status 2) shows when it was ordered, a picked-up one when it was handed over.
 */
public class AdapterCurrencyRecord extends BaseRvAdapter<EntityCurrency> {

    public AdapterCurrencyRecord(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_currency_record;
    }

    @Override
    public void bindView(Holder holder, EntityCurrency entity, int position) {
        ImageView cover = holder.getView(R.id.id_goods_image);
        GlideUtil.loadImage(mContext, entity.getCoverImg(), cover, GlideUtil.getDefaultDrable(mContext));
        TextView name = holder.getView(R.id.id_goods_name);
        name.setText(StringUtil.getNoNullStr(entity.getGoodsName()));
        TextView sku = holder.getView(R.id.id_goods_sku);
        // Spec and quantity share one line, e.g. spec "Red" with number 2 reads "Red x2".
        sku.setText(StringUtil.getNoNullStr(entity.getSelectSku()).concat(" x").concat(String.valueOf(entity.getNumber())));
        TextView buyer = holder.getView(R.id.tv_order_buyer);
        buyer.setText(StringUtil.getNoNullStr(entity.getNickName()).concat(" ").concat(StringUtil.getNoNullStr(entity.getPhone())));
        TextView code = holder.getView(R.id.tv_order_code);
        code.setText("订单号：".concat(StringUtil.getNoNullStr(entity.getCode())));

        TextView status = holder.getView(R.id.tv_order_status);
        TextView time = holder.getView(R.id.tv_order_time);
        // Any status but 2, not only 3, takes the picked-up branch; both branches set text, color
        // and time because a recycled row would otherwise keep the previous order's values.
        if (entity.getOrderStatus() == 2) {
            status.setText("未兑换");
            status.setTextColor(mContext.getResources().getColor(R.color.orangeColor));
            // createTime and exchangeTime are millisecond values cut to the minute by the
            // yyyy-MM-dd HH:mm pattern.
            time.setText("下单：".concat(TimeUtil.msToString(entity.getCreateTime(), "yyyy-MM-dd HH:mm")));
        } else {
            status.setText("已兑换");
            status.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
            time.setText("兑换：".concat(TimeUtil.msToString(entity.getExchangeTime(), "yyyy-MM-dd HH:mm")));
        }
    }
}
