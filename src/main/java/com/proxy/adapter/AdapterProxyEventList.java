/*
 * RecyclerView adapter for a list of events. It keeps its own copy of the events, replaced by
 * setDataList or extended by addDataList. Each row is bound with a cover, type label, title, start
 * date and one of three status badges. Row clicks go to the listener set through
 * setOnItemClickListener, after a NoDoubleClickHelper check.
 */
package com.proxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.NoDoubleClickHelper;
import com.pelratra.sports.common.utils.TimeUtil;
import com.proxy.R;
import com.proxy.bean.EntityEvent;

import java.util.ArrayList;
import java.util.List;

public class AdapterProxyEventList extends RecyclerView.Adapter<AdapterProxyEventList.Holder> {

    /**
     * Created once and only cleared or appended to, so it is never null. Elements are copied in,
     * so later changes to a caller's list don't reach the adapter.
     */
    private ArrayList<EntityEvent> mDataList = new ArrayList<>();
    private Context mContext;

    public AdapterProxyEventList(Context context, List<EntityEvent> data) {
        this.mContext = context;
        if (data != null) {
            mDataList.addAll(data);
        }
    }

    /**
     * A null list just clears the adapter; either way the whole list is redrawn with
     * notifyDataSetChanged.
     */
    public void setDataList(List<EntityEvent> list) {
        mDataList.clear();
        if (list != null)
            mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataList(List<EntityEvent> list) {
        if (list != null) {
            // The old size is read before addAll, so the inserted range starts where the list used
            // to end: 10 items plus 5 new gives notifyItemRangeInserted(10, 5). A null list does
            // nothing.
            int position = getItemCount();
            mDataList.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    @Override
    public AdapterProxyEventList.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_event_item, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(AdapterProxyEventList.Holder holder, final int position) {
        final EntityEvent item = getItem(position);
        GlideUtil.loadImage(mContext, item.getCoverImage(), holder.idEventCover, GlideUtil.getDefaultDrable(mContext));
        // Only a type equal to Consts.SPKeys.key_event_type_1 gets the activity label and orange
        // color. Every other type, unknown ones included, shows the event label in blue.
        if (item.getType() == Consts.SPKeys.key_event_type_1) {
            holder.idEventType.setText("活动");
            holder.idEventType.setBackgroundColor(mContext.getResources().getColor(R.color.orangeColor));
        } else {
            holder.idEventType.setText("赛事");
            holder.idEventType.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_blue));
        }
        holder.idEventTitle.setText(item.getName());
        holder.idEventTime.setText(TimeUtil.msToString(item.getStartTime(), "MM月dd日"));
        /*  STATUS_PENDING_REVIEW = 1 ，STATUS_APPROVED = 2，STATUS_NOT_APPROVED = 3 */
        int status = item.getStatus();
        // Each case sets the visibility of all three badges so exactly one shows. A status outside
        // 1 to 3 changes none of them and leaves whatever the recycled holder last showed.
        switch (status) {
            case 1:
                holder.idSpotCount.setText("待审核");
                holder.idSpotCount.setVisibility(View.VISIBLE);
                holder.idSpotRed.setVisibility(View.GONE);
                holder.idSpotblue.setVisibility(View.GONE);
                break;
            case 2:
                holder.idSpotblue.setText("已通过");
                holder.idSpotCount.setVisibility(View.GONE);
                holder.idSpotRed.setVisibility(View.GONE);
                holder.idSpotblue.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.idSpotRed.setText("未通过");
                holder.idSpotCount.setVisibility(View.GONE);
                holder.idSpotRed.setVisibility(View.VISIBLE);
                holder.idSpotblue.setVisibility(View.GONE);
                break;
        }

        // Every bind sets a new listener that captures this row's position and item. The click is
        // forwarded only when a listener exists and NoDoubleClickHelper.isInvalid() returns false.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    if (!NoDoubleClickHelper.isInvalid())
                        mOnItemClickListener.onItemClick(v, position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public EntityEvent getItem(int position) {
        // Throws IndexOutOfBoundsException for any position outside 0 to size minus 1.
        return mDataList.get(position);
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding only sets values.
     */
    class Holder extends RecyclerView.ViewHolder {

        private ImageView idEventCover;
        private TextView idEventType;
        private TextView idEventTitle;
        private TextView idEventTime;
        private TextView idSpotCount;
        /**
         * The blue badge shows the passed status and the red one not passed; idSpotCount shows
         * pending review.
         */
        private final TextView idSpotblue;//蓝色
        private final TextView idSpotRed;//红色

        public Holder(View itemView) {
            super(itemView);
            idEventCover = (ImageView) itemView.findViewById(R.id.id_cover);
            idEventType = (TextView) itemView.findViewById(R.id.id_event_type);
            idEventTitle = (TextView) itemView.findViewById(R.id.id_event_title);
            idEventTime = (TextView) itemView.findViewById(R.id.id_event_time);
            idSpotCount = (TextView) itemView.findViewById(R.id.id_spot_count);
            idSpotblue = (TextView) itemView.findViewById(R.id.id_spot_blue);
            idSpotRed = (TextView) itemView.findViewById(R.id.id_spot_red);
        }
    }

    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private RvOnItemClickListener<EntityEvent> mOnItemClickListener;

    public void setOnItemClickListener(RvOnItemClickListener<EntityEvent> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
