/*
 * Binds ranking rows for the item_ranking_share layout the same way as the plain ranking list, but
 * with rows alternating between two translucent black backgrounds. Rank icons come from the row
 * index, and the second-place icon is tinted through a mutated drawable. Each row shows its rank
 * number, circular avatar, nickname and currency count, and the divider is hidden under the last
 * row.
 */
package com.pelratra.sports.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.data.EntityRanking;

import java.util.List;

public class AdapterRankingShare extends BaseRvAdapter<EntityRanking> {

    public AdapterRankingShare(Context context) {
        super(context);
    }

    public AdapterRankingShare(Context context, List<EntityRanking> datas) {
        super(context, datas);
    }

    @Override
    protected int getItemLayoutId(ViewGroup viewGroup, int viewType) {
        return R.layout.item_ranking_share;
    }

    @Override
    public void bindView(Holder holder, EntityRanking bean, int position) {
        // 整行背景
        int bgColor = Color.parseColor("#3b000000");
        // Even positions keep the darker shade and odd positions switch to the lighter one, so
        // rows 0, 1 and 2 read dark, light, dark.
        if (position % 2 != 0) { // 奇数行
            bgColor = Color.parseColor("#1b000000");
        }

        // Set on every bind, so a recycled view never keeps the shade of its previous row.
        holder.getView(R.id.ll_ranking_item_bg).setBackgroundColor(bgColor);

        // The icon depends only on position: 0 gets the first-place icon, 1 the tinted
        // second-place icon, and any later row the third-place icon.
        if (position == 0) { // 第一
            int rankResId = R.drawable.ic_ranking_first;
            ((ImageView) holder.getView(R.id.iv_ranking_icon)).setImageResource(rankResId);
        } else if (position == 1) { // 第二
            int rankResId = R.drawable.ic_ranking_second;
            // mutate gives this drawable its own state, so the color filter does not spill onto
            // other drawables loaded from the same resource.
            Drawable drawable = mContext.getResources().getDrawable(rankResId).mutate();
            drawable.setColorFilter(Color.parseColor("#FFE6E8FA"), PorterDuff.Mode.SRC_IN);
            ((ImageView) holder.getView(R.id.iv_ranking_icon)).setImageDrawable(drawable);
        } else { // 第三及以后
            int rankResId = R.drawable.ic_ranking_third;
            ((ImageView) holder.getView(R.id.iv_ranking_icon)).setImageResource(rankResId);
        }

        // 排名
        TextView tvRankingPosition = holder.getView(R.id.tv_ranking_position);
        // The zero-based position plus one gives the displayed rank, so row 2 shows "3".
        tvRankingPosition.setText(String.valueOf(position + 1));
        // 头像
        ImageView ivAvatar = holder.getView(R.id.iv_user_avatar);
        MUtils.Glide.loadCircle(mContext,StringUtil.getNoNullStr(bean.getHeadImg(),"https://"), ivAvatar, R.drawable.ic_placeholder);

        // 用户名称
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        tvUserName.setText(StringUtil.getNoNullStr(bean.getNickName()));

        TextView tvScore = holder.getView(R.id.tv_score);

        // 积分
        TextView tvPointsReward = holder.getView(R.id.tv_points_reward);
        tvPointsReward.setText(String.valueOf(bean.getCurrencyCount()));

        // 分隔线
        holder.getView(R.id.view_line).setVisibility(position == getItemCount() - 1 ?
                View.GONE : View.VISIBLE);
    }

}
