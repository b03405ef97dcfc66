/*
 * Shows a list of spot entries in a RecyclerView, with each row inflated from item_search_spot and
 * filled from one SpotListEntity. The adapter keeps its own ArrayList of entries. setDataList
 * replaces that list and addDataList appends a page, and each then sends the matching RecyclerView
 * notification. Holder looks up a row's child views once, so binding only sets their contents. Row
 * clicks go to the RvOnItemClickListener given to setOnItemClickListener, if one has been set.
 */
package com.pelratra.sports.fish.findspots.modelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.adapter.RvOnItemClickListener;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.NoDoubleClickHelper;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.SpotListEntity;

import java.util.ArrayList;
import java.util.List;

public class AdapterSpots extends RecyclerView.Adapter<AdapterSpots.Holder> {

    private Context mContext;
    /**
     * Entries are copied in with addAll, so the adapter never holds the caller's list object
     * itself.
     */
    private ArrayList<SpotListEntity> mDataList = new ArrayList<>();

    /**
     * A null list leaves the adapter empty; otherwise the elements are copied in their given
     * order.
     */
    public AdapterSpots(Context mContext, List<SpotListEntity> dataList) {
        this.mContext = mContext;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    /**
     * Replaces the whole content, and a null argument just empties it. notifyDataSetChanged
     * redraws every visible row, since any position may have changed.
     */
    public void setDataList(List<SpotListEntity> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<SpotListEntity> dataList) {
        if (dataList != null) {
            // The old size is read before addAll so the inserted range starts where the old data
            // ended. With 10 rows and 10 new entries, this notifies positions 10 to 19. An empty
            // list notifies a range of zero rows, and null does nothing at all.
            int mItemCount = getItemCount();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(mItemCount, dataList.size());
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_spot, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SpotListEntity entity = getItem(position);
        // The placeholder drawable is looked up on every bind and handed to GlideUtil together
        // with the entity's icon.
        Drawable drawablePlaceHolder = mContext.getResources().getDrawable(R.drawable.ic_placeholder);
        GlideUtil.loadImage(mContext, entity.getIcon(), holder.ivSpotCover, drawablePlaceHolder);
        String spotName = entity.getName();
        // Null text fields become "" so that setText and concat below never receive null.
        if (spotName == null) {
            spotName = "";
        }

        holder.tvSpotName.setText(spotName);
        String spotAddress = entity.getAddress();
        if (spotAddress == null) {
            spotAddress = "";
        }
        String spotLocation = entity.getDistance();
        if (spotLocation == null) {
            spotLocation = "";
        }
        // Address and distance share one TextView, joined by a single space. "A" and "B" become "A
        // B", and two null fields give a lone space.
        holder.tvSpotAddress.setText(spotAddress.concat(" ").concat(spotLocation));

        String mIsAuth = entity.getAttestation();
        // Each badge is shown only when its field equals the string "2". Any other value, null
        // included, hides it with GONE so it takes no room.
        holder.tvIsAuth.setVisibility("2".equals(mIsAuth) ? View.VISIBLE : View.GONE);

        String mIsGame = entity.getGame();
        holder.tvIsGame.setVisibility("2".equals(mIsGame) ? View.VISIBLE : View.GONE);

        String mIsActivity = entity.getActivity();
        holder.tvIsActivity.setVisibility("2".equals(mIsActivity) ? View.VISIBLE : View.GONE);

        float spotStar = entity.getStar();
        holder.ratingBarStar.setRating(spotStar);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reaches the listener only when one is set and
                // NoDoubleClickHelper.isInvalid() returns false. The position and entity passed
                // are the ones captured when this row was bound.
                if (mOnItemClickListener != null && !NoDoubleClickHelper.isInvalid()) {
                    mOnItemClickListener.onItemClick(v, position, entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Plain index lookup; a position outside 0..getItemCount()-1 throws IndexOutOfBoundsException.
     */
    public SpotListEntity getItem(int position) {
        return mDataList.get(position);
    }

    class Holder extends RecyclerView.ViewHolder {

        private final ImageView ivSpotCover;
        private final TextView tvSpotName;
        private final TextView tvSpotAddress;
        private final TextView tvIsAuth;
        private final TextView tvIsGame;
        private final TextView tvIsActivity;
        private final RatingBar ratingBarStar;

        public Holder(View itemView) {
            super(itemView);
            ivSpotCover = itemView.findViewById(R.id.iv_spot_cover);
            tvSpotName = itemView.findViewById(R.id.tv_spot_name);
            tvSpotAddress = itemView.findViewById(R.id.tv_spot_address);
            tvIsAuth = itemView.findViewById(R.id.tv_is_auth);
            tvIsGame = itemView.findViewById(R.id.tv_is_game);
            tvIsActivity = itemView.findViewById(R.id.tv_is_activity);
            ratingBarStar = itemView.findViewById(R.id.rating_bar_star);
        }
    }

    /**
     * Null until setOnItemClickListener is called. The click handler reads this field at click
     * time, so rows bound before the setter still reach the listener.
     */
    private RvOnItemClickListener<SpotListEntity> mOnItemClickListener;

    public void setOnItemClickListener(RvOnItemClickListener<SpotListEntity> itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

}
