/*
 * Binds ranking rows from EntityRanking items onto the item_ranking_list layout through
 * BaseRvAdapter's holder. The row index sets the rank icon: the first row gets the first-place
 * icon, the second a tinted second-place icon, and all later rows share the third-place icon. Each
 * row shows its rank number, a circular avatar, the nickname and the currency count, and the
 * divider is hidden under the last row, so with five items only row 4 hides it.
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

public class AdapterRankingList extends BaseRvAdapter<EntityRanking> {

    public AdapterRankingList(Context context) {
        super(context);
    }

    public AdapterRankingList(Context context, List<EntityRanking> datas) {
        super(context, datas);
    }

    @Override
    protected int getItemLayoutId(ViewGroup viewGroup, int viewType) {
        return R.layout.item_ranking_list;
    }

    @Override
    public void bindView(Holder holder, EntityRanking bean, int position) {
        // Rank comes from the list position, not from a field on the bean, so the data must
        // already be in ranking order.
        if (position == 0) { // 第一
            int rankResId = R.drawable.ic_ranking_first;
            ((ImageView) holder.getView(R.id.iv_ranking_icon)).setImageResource(rankResId);
        } else if (position == 1) { // 第二
            int rankResId = R.drawable.ic_ranking_second;
            Drawable drawable = mContext.getResources().getDrawable(rankResId);
            // SRC_IN keeps the icon's shape and paints it entirely in the given color.
            drawable.setColorFilter(Color.parseColor("#FFE6E8FA"), PorterDuff.Mode.SRC_IN);
            ((ImageView) holder.getView(R.id.iv_ranking_icon)).setImageDrawable(drawable);
        } else { // 第三及以后
            int rankResId = R.drawable.ic_ranking_third;
            ((ImageView) holder.getView(R.id.iv_ranking_icon)).setImageResource(rankResId);
        }

        // 排名
        TextView tvRankingPosition = holder.getView(R.id.tv_ranking_position);
        // Positions are zero-based, so row 0 shows "1".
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
