/*
 * Feeds a RecyclerView with spot entries, inflating one item_spot row per entry and filling it
 * with image, name, address plus distance, three badges and a star rating. The adapter holds its
 * own list: the constructor and setDataList copy the caller's elements in, and addDataList appends
 * to them. setDataList redraws everything, while addDataList notifies only the appended range. Row
 * clicks go to an optional listener set through setOnItemClickListener, after NoDoubleClickHelper
 * has had a chance to drop the tap.
 */
package com.proxy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.NoDoubleClickHelper;
import com.proxy.R;
import com.proxy.bean.SpotListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：钓场列表适配器
 */
public class AdapterSpots extends RecyclerView.Adapter<AdapterSpots.Holder> {
    /**
     * Used both to inflate rows and to load the placeholder drawable and images, so it must stay
     * valid while the adapter is attached.
     */
    private Context mContext;
    /**
     * The adapter's own list: callers' elements are copied in, so later changes to a caller's list
     * are not seen until it is passed in again.
     */
    private ArrayList<SpotListEntity> mDataList = new ArrayList<>();
    /**
     * Typed with the common-package listener, not the RvOnItemClickListener in this package; while
     * it is null, row clicks do nothing.
     */
    private com.pelratra.sports.common.adapter.RvOnItemClickListener<SpotListEntity> mOnItemClickListener;

    public AdapterSpots(Context mContext, List<SpotListEntity> list) {
        this.mContext = mContext;
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            mDataList.addAll(list);
        }
    }

    /**
     * Replaces all rows; a null list clears the adapter, and either way every row is redrawn.
     */
    public void setDataList(List<SpotListEntity> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<SpotListEntity> list) {
        if (list != null) {
            // Size is taken before appending so the new range starts at the old end, e.g. 10 rows
            // plus 5 new gives notifyItemRangeInserted(10, 5); a null list is ignored with no
            // notification.
            int itemCount = getItemCount();
            mDataList.addAll(list);
            notifyItemRangeInserted(itemCount, list.size());
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_spot, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SpotListEntity item = getItem(position);
        // The placeholder is looked up again on every bind, then shown while GlideUtil loads the
        // icon.
        Drawable placeholder = mContext.getResources().getDrawable(R.drawable.ic_placeholder);
        GlideUtil.loadImage(mContext, item.getIcon(), holder.ivSpotCover, placeholder);
        String name = item.getName();
        // A null name becomes empty text, so a recycled row never keeps the previous entry's name.
        if (name == null) {
            name = "";
        }
        holder.tvSpotName.setText(name);

        String address = item.getAddress();
        if (address == null) {
            address = "";
        }
        String distance = item.getDistance();
        if (distance == null) {
            distance = "";
        }
        // Joined with one space, e.g. "Lake Rd" and "3km" give "Lake Rd 3km"; if both are null the
        // text is a single space.
        holder.tvSpotAddress.setText(address.concat(" ").concat(distance));

        String attestation = item.getAttestation();
        // Only the exact string "2" shows a badge; any other value, including null, uses GONE so
        // the badge takes no space.
        holder.tvIsAuth.setVisibility("2".equals(attestation) ? View.VISIBLE : View.GONE);
        String game = item.getGame();
        holder.tvIsGame.setVisibility("2".equals(game) ? View.VISIBLE : View.GONE);
        String activity = item.getActivity();
        holder.tvIsActivity.setVisibility("2".equals(activity) ? View.VISIBLE : View.GONE);

        float star = item.getStar();
        holder.ratingBarStar.setRating(star);

        // Set again on each bind because holders are recycled; the click reports the position and
        // item captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // A tap the helper reports as invalid is dropped before the listener sees it.
                    if(NoDoubleClickHelper.isInvalid()){
                        return;
                    }
                    mOnItemClickListener.onItemClick(v,position,item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public SpotListEntity getItem(int position) {
        return mDataList.get(position);
    }

    public void setOnItemClickListener(com.pelratra.sports.common.adapter.RvOnItemClickListener<SpotListEntity> listener) {
        mOnItemClickListener = listener;
    }


    /**
     * Looks each child view up once per inflated row, so binding does no view-tree searches.
     */
    class Holder extends RecyclerView.ViewHolder {
        /** 钓场主图 */
        private final ImageView ivSpotCover;
        /** 钓场名称 */
        private final TextView tvSpotName;
        /** 地址 + 距离 */
        private final TextView tvSpotAddress;
        /** 是否认证 */
        private final TextView tvIsAuth;
        /** 是否有赛事 */
        private final TextView tvIsGame;
        /** 是否有活动 */
        private final TextView tvIsActivity;
        /** 级别 星星number */
        private final RatingBar ratingBarStar;

        public Holder(View itemView) {
            super(itemView);
            ivSpotCover = (ImageView) itemView.findViewById(R.id.iv_spot_cover);
            tvSpotName = (TextView) itemView.findViewById(R.id.tv_spot_name);
            tvSpotAddress = (TextView) itemView.findViewById(R.id.tv_spot_address);
            tvIsAuth = (TextView) itemView.findViewById(R.id.tv_is_auth);
            tvIsGame = (TextView) itemView.findViewById(R.id.tv_is_game);
            tvIsActivity = (TextView) itemView.findViewById(R.id.tv_is_activity);
            ratingBarStar = (RatingBar) itemView.findViewById(R.id.rating_bar_star);
        }
    }
}
