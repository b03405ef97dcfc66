/*
 * Inflates one tag view per string and shows the string in its text view. getCount is the only
 * method that copes with a null list.
 */
package com.pelratra.sports.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratra.sports.common.R;

import java.util.List;

/**
 * Text tags for a FlowTagLayout, one per string. The adapter shows the caller's list itself, so
 * strings added to it later appear after notifyDataSetChanged().
 */
public class TagAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mDataList;

    public TagAdapter(Context context, List<String> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list reports no tags, so FlowTagLayout adds none.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a view passed back in. FlowTagLayout always passes null, so there a new view is
        // inflated each time.
        if (convertView == null) {
            // Inflating against the parent without attaching it gives the view the parent's layout
            // params, which in FlowTagLayout are the MarginLayoutParams its measure and layout
            // cast to.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_tag);
        textView.setText(getItem(position));
        return convertView;
    }
}
