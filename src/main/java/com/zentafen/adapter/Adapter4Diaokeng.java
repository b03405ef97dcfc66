/*
 * Feeds a list picker with a spot's ponds. setDatas copies the given list into the adapter's own
 * list and refreshes the view. getView fills a recycled or newly inflated row with the pond's name
 * and a seat-count label. A ViewHolder kept in the row's tag saves looking up the two TextViews
 * again on recycled rows.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratra.sports.common.entity.Entity4CanUse;
import com.zentafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the spot's ponds to pick from: each row shows the pond's name and its seat count.
 */
public class Adapter4Diaokeng extends BaseAdapter {

    private Context mContext;
    /**
     * Owned here: setDatas copies entries in, so later changes to the caller's list show only
     * after setDatas is called again.
     */
    private List<Entity4CanUse.DataBean.SpotFishpondsBean> mDatas = new ArrayList<>();

    public Adapter4Diaokeng(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the rows with the given ponds; null shows none.
     */
    public void setDatas(List<Entity4CanUse.DataBean.SpotFishpondsBean> datas) {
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
    public Entity4CanUse.DataBean.SpotFishpondsBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable across setDatas.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_diaokeng, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the ViewHolder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        Entity4CanUse.DataBean.SpotFishpondsBean bean = mDatas.get(position);
        holder.mName.setText(bean.getName());
        // The count is joined into the label, so 12 seats shows as 钓位：12个.
        holder.mCount.setText("钓位：" + bean.getSpotCount() + "个");
        return convertView;
    }

    static class ViewHolder {
        TextView mName;
        TextView mCount;

        ViewHolder(View view) {
            mName = view.findViewById(R.id.tv_diaokeng_name);
            mCount = view.findViewById(R.id.tv_diaokeng_count);
        }
    }
}
