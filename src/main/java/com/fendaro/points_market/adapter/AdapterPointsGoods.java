/*
 * Binds points-mall goods in a RecyclerView adapter: a cover image with a placeholder, the name,
 * and the price followed by the points suffix. It also gives each position's text area a random
 * height that stays fixed while the adapter lives, so items get uneven heights.
 */
package com.fendaro.points_market.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.data.GoodsEntity;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterPointsGoods extends BaseRvAdapter<GoodsEntity> {

    /**
     * Random heights indexed by adapter position; the list only grows and is never reordered, so
     * heights belong to positions, not to items.
     */
    private List<Integer> mHeights = new ArrayList<>();

    public AdapterPointsGoods(Context context) {
        super(context);

    }

    public AdapterPointsGoods(Context context, List<GoodsEntity> mDatas) {
        super(context, mDatas);

    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_points_goods;
    }

    @Override
    public void bindView(Holder holder, GoodsEntity entity, int position) {
        // Each position draws a random height once, from 20 to 69 (Math.random()*50+20,
        // truncated), and keeps it so rebinding does not change it. Heights are appended up to
        // the bound position, so positions may be bound in any order.
        while (mHeights.size() <= position) {
            double v = Math.random() * 50+20;
            mHeights.add((int) v);
        }
        ImageView ivCover = holder.getView(R.id.iv_goods_cover);
        String oriGInalUrl = entity.getCoverImg();
        oriGInalUrl = StringUtil.getNoNullStr(oriGInalUrl, "https://");
        GlideUtil.loadImage(mContext, oriGInalUrl, ivCover, mContext.getResources().getDrawable(R.drawable.ic_placeholder));
        TextView tvName = holder.getView(R.id.tv_goods_name);
        tvName.setText(StringUtil.getNoNullStr(entity.getName()));
        TextView tvPonits = holder.getView(R.id.tv_points);
        // String.valueOf accepts any numeric price type, and the suffix is appended directly with
        // no space.
        tvPonits.setText(String.valueOf(entity.getPrice()).concat("积分"));
        // LayoutParams heights are in pixels, so the text area ends up 20 to 69 px tall.
        holder.getView(R.id.id_text_layout).getLayoutParams().height = mHeights.get(position);
    }

}
