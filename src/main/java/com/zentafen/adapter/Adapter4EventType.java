/*
 * Feeds a list picker with plain text options. setDatas copies the given strings into the
 * adapter's list and refreshes the view. getView puts the string at each position into the single
 * TextView of a recycled or newly inflated row.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the spot's types (黑坑, 路亚, ...) to pick from, one name a row.
 */
public class Adapter4EventType extends BaseAdapter {

    private Context mContext;
    /**
     * Owned here: setDatas copies into it, so changes to the caller's list do not reach the rows
     * until the next setDatas.
     */
    private List<String> mDatas = new ArrayList<>();

    public Adapter4EventType(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the rows with the given names; null shows none.
     */
    public void setDatas(List<String> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; ids shift whenever setDatas replaces the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_option, parent, false);
        }
        // Looked up on every bind, recycled rows included, since no ViewHolder is kept.
        TextView name = convertView.findViewById(R.id.tv_choose_option);
        name.setText(mDatas.get(position));
        return convertView;
    }
}
