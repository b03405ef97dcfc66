/*
 * A deprecated RecyclerView adapter over a list of strings that inflates item_search_user rows and
 * reports row clicks. It keeps its own ArrayList of the given strings. setDataList replaces the
 * contents and refreshes everything, while addDataList appends and notifies only the inserted
 * range. Each Holder installs one click listener, which looks up the current position and the
 * string at it, then calls the listener set through setOnItemClickListener.
 */
package com.pelratra.sports.fish.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.adapter.RvOnItemClickListener;
import com.pelratra.sports.fish.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AdapterSearchUsers extends RecyclerView.Adapter<AdapterSearchUsers.Holder> {

    private Context mContext;
    /**
     * Filled with addAll, so the adapter holds its own list, and later changes to a caller's list
     * are not seen here.
     */
    private ArrayList<String> mDataList = new ArrayList<>();
    private RvOnItemClickListener<String> mOnItemClickListener;

    public AdapterSearchUsers(Context context, List<String> dataList) {
        mContext = context;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    public void setDataList(List<String> dataList) {
        // A null list just empties the adapter, and the full refresh follows either way.
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<String> dataList) {
        if(dataList!=null){
            // The count is read before appending, so the inserted range starts at the old end. For
            // example, with 10 items, adding 5 notifies positions 10 to 14.
            int oldCount = getItemCount();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(oldCount, dataList.size());
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_search_user, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for any position outside 0 to size minus 1.
     */
    public String getItem(int pos) {
        return mDataList.get(pos);
    }

    public void setOnItemClickListener(RvOnItemClickListener<String> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * This is a non-static inner class, so its click handler can reach the adapter's
     * mOnItemClickListener and getItem.
     */
    class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at click time, not captured when the row is bound.
                    // A click does nothing if it gets NO_POSITION or if no listener has been set.
                    int pos = getAdapterPosition();
                    if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(view, pos, getItem(pos));
                    }
                }
            });
        }
    }

}
