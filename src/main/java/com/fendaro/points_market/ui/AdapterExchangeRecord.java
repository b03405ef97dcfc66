/*
 * Binds each EntityExchangeOrder to a row inflated from item_exchange_record. It fills in the
 * cover image, goods name, chosen spec, points price, quantity and order time.
 */
package com.fendaro.points_market.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.data.EntityExchangeOrder;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.List;

public class AdapterExchangeRecord extends BaseRvAdapter<EntityExchangeOrder> {

    public AdapterExchangeRecord(Context context) {
        super(context);
    }



    /**
     * Takes an initial list, while the one-argument constructor leaves the list to BaseRvAdapter.
     */
    public AdapterExchangeRecord(Context context, List<EntityExchangeOrder> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_exchange_record;
    }

    @Override
    public void bindView(Holder holder, EntityExchangeOrder data, int position) {
        // Views are looked up from the holder on every bind and cast to the widget types the row
        // layout is expected to hold under these ids.
        ImageView ivCover = (ImageView) holder.getView(R.id.iv_item_goods_cover);
        TextView tvName = (TextView) holder.getView(R.id.tv_item_goods_name);
        TextView tvSpec = (TextView) holder.getView(R.id.tv_item_goods_spec);
        TextView tvPoint = (TextView) holder.getView(R.id.tv_points_price);
        TextView tvCount = (TextView) holder.getView(R.id.tv_item_goods_count);
        TextView tvTime = (TextView) holder.getView(R.id.tv_order_time);

        String cover = data.getCoverImg();
        MUtils.Glide.loadImage(mContext, cover, ivCover, getPlaceHolder());
        // getNoNullStr guards the name and spec. The points, count and time lines always carry
        // their fixed prefix or suffix.
        tvName.setText(StringUtil.getNoNullStr(data.getGoodsName()));
        tvSpec.setText(StringUtil.getNoNullStr(data.getSelectSku()));
        // A currency of 300 shows as "300积分", and a number of 2 shows as "数量：2".
        tvPoint.setText(String.valueOf(data.getCurrency()).concat("积分"));
        tvCount.setText("数量：".concat(String.valueOf(data.getNumber())));
        // The creation time is formatted with the pattern yyyy年MM月dd日 HH:mm after the "时间："
        // prefix, so the hour is shown in 24-hour form.
        tvTime.setText("时间：".concat(MUtils.DateFormat.format(data.getCreateTime(), "yyyy年MM月dd日 HH:mm")));
    }

    /**
     * Fetched from resources on each bind and given to the image loader as the placeholder for the
     * cover.
     */
    private Drawable getPlaceHolder() {
        return mContext.getResources().getDrawable(R.drawable.ic_placeholder);
    }

}
