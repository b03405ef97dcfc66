/*
 * Binds fishing-spot search results to item_search_spot rows. Each row shows a cover, a name, an
 * address, three badges and a star rating, and each badge appears only when its field holds the
 * code "2".
 */
package com.pelratra.sports.fish.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.fish.R;

import java.util.List;

// 钓场
public class AdapterSearchSpots extends BaseRvAdapter<EntitySearchSpot> {

    public AdapterSearchSpots(Context context) {
        super(context);
    }

    public AdapterSearchSpots(Context context, List<EntitySearchSpot> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_search_spot;
    }

    @Override
    public void bindView(Holder holder, EntitySearchSpot data, int position) {
        ImageView imageView = holder.getView(R.id.iv_spot_cover);
        TextView name = holder.getView(R.id.tv_spot_name);
        TextView address = holder.getView(R.id.tv_spot_address);
        TextView authTv = holder.getView(R.id.tv_is_auth);
        TextView gameTv = holder.getView(R.id.tv_is_game);
        TextView activityTv = holder.getView(R.id.tv_is_activity);
        RatingBar ratingBar = holder.getView(R.id.rating_bar_star);

        {
            // 封面
            Drawable placeholder = mContext.getResources().getDrawable(R.drawable.ic_placeholder);
            // The icon URL goes to GlideUtil as returned, with ic_placeholder as the placeholder.
            GlideUtil.loadImage(mContext, data.getIcon(), imageView, placeholder);
        }
        {
            // 钓场名字
            String nameStr = data.getName();
            // A null name becomes empty text before setText; the address below gets the same
            // treatment.
            nameStr = nameStr == null ? "" : nameStr;
            name.setText(nameStr);
        }
        {
            // 地址
            String addressStr = data.getAddress();
            addressStr = addressStr == null ? "" : addressStr;
            data.getDistance();

            address.setText(addressStr);
        }

        String attestation = data.getAttestation();
        // The badge shows only when the field equals "2". Any other value, null included, sets
        // GONE, so the badge takes no space in the row. The game and activity badges below follow
        // the same rule.
        authTv.setVisibility("2".equals(attestation) ? View.VISIBLE : View.GONE);


        String game = data.getGame();
        gameTv.setVisibility("2".equals(game) ? View.VISIBLE : View.GONE);

        String activity = data.getActivity();
        activityTv.setVisibility("2".equals(activity) ? View.VISIBLE : View.GONE);

        // The star value is handed to the RatingBar exactly as the entity returns it.
        ratingBar.setRating(data.getStar());

    }
}
