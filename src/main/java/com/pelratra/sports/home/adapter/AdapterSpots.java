/*
 * Shows spot entries in a RecyclerView, one item_spot_home row per entry, each with a cover image,
 * name, address plus distance, three flag labels and a star rating. The adapter keeps its own list
 * in mDataList. The constructor and setDataList fill it and addDataList appends to it, and each
 * write is followed by the matching RecyclerView notify call. A tap on a row reaches the listener
 * set through setOnItemClickListener, which gets that row's position and entity.
 */
package com.pelratra.sports.home.adapter;

import android.content.Context;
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
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.data.SpotListEntity;

import java.util.ArrayList;
import java.util.List;

public class AdapterSpots extends RecyclerView.Adapter<AdapterSpots.Holder> {

    /**
     * The adapter owns this list. Callers' lists are copied in with addAll and never stored, so
     * later changes to them reach the adapter only through setDataList or addDataList.
     */
    private ArrayList<SpotListEntity> mDataList = new ArrayList<>();
    private Context mContext;
    private RvOnItemClickListener<SpotListEntity> mOnItemClickListener;
    /**
     * A null dataList leaves the adapter empty.
     */
    public AdapterSpots(Context context, List<SpotListEntity> dataList) {
        this.mContext = context;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    /**
     * Replaces all contents. notifyDataSetChanged is used because old and new entries are not
     * compared. A null list just clears the adapter.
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
            // The old size is read before addAll so the inserted range starts where the new items
            // land. For example, 10 existing plus 5 new gives notifyItemRangeInserted(10, 5). An
            // empty list notifies a zero-length range.
            int startPosition = getItemCount();
            mDataList.addAll(list);
            notifyItemRangeInserted(startPosition, list.size());
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only for layout params.
        View view = inflater.inflate(R.layout.item_spot_home, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final SpotListEntity spotListEntity = getItem(position);
        String imgUrl = spotListEntity.getIcon();
        GlideUtil.loadImage(mContext, imgUrl, holder.ivSpotCover, GlideUtil.getDefaultDrable(mContext));
        String spotName = spotListEntity.getName();
        if (spotName == null) {
            spotName = "";
        }
        holder.tvSpotName.setText(spotName);

        String address = spotListEntity.getAddress();
        if (address == null) {
            address = "";
        }
        String distance = spotListEntity.getDistance();
        if (distance == null) {
            distance = "";
        }
        // The null checks above are required because concat throws on a null argument. Address "X"
        // with an empty distance gives "X " with a trailing space.
        String addressAndDistance = address.concat(" ").concat(distance);
        holder.tvSpotAddress.setText(addressAndDistance);

        String isAuth = spotListEntity.getAttestation();
        // A flag is shown only when its field equals the string "2"; null or any other value hides
        // it. Calling equals on the literal keeps a null field from throwing. Visibility is set
        // both ways on every bind so a recycled row never keeps an earlier entry's flags.
        int isVisibile = "2".equals(isAuth) ? View.VISIBLE : View.GONE;
        holder.tvIsAuth.setVisibility(isVisibile);

        String isGame = spotListEntity.getGame();
        isVisibile = "2".equals(isGame) ? View.VISIBLE : View.GONE;
        holder.tvIsGame.setVisibility(isVisibile);

        String isActivity = spotListEntity.getActivity();
        isVisibile = "2".equals(isActivity) ? View.VISIBLE : View.GONE;
        holder.tvIsActivity.setVisibility(isVisibile);

        float star = spotListEntity.getStar();
        holder.ratingBarStar.setRating(star);


        // A new listener replaces the old one on each bind, capturing the position and entity as
        // they were at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when no listener is set or NoDoubleClickHelper.isInvalid()
                // returns true.
                if (mOnItemClickListener == null || NoDoubleClickHelper.isInvalid()) return;
                mOnItemClickListener.onItemClick(v, position, spotListEntity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public SpotListEntity getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getItemCount() - 1.
        return mDataList.get(position);
    }
    public void setOnItemClickListener(RvOnItemClickListener<SpotListEntity> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets values on the
     * stored references.
     */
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
