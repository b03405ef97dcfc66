/*
 * Lists pickup spots as rows with a radio button, a spot name and a stock hint, reusing recycled
 * row views through a ViewHolder kept in the view tag. Each row's checked state comes from its
 * item's isChecked flag. The hint text and colour depend on whether the item's number is above
 * zero.
 */
package com.fendaro.points_market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.data.BeanSpotAddress;

import java.util.ArrayList;
import java.util.List;

public class Adapter4SpotAddress extends BaseAdapter {

    private Context mContext;
    private List<BeanSpotAddress.DataBean> mDatas = new ArrayList<>();

    public Adapter4SpotAddress(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 设置数据源
     *
     * @param datas
     */
    public void setDatas(List datas) {
        // Appends to the current items instead of replacing them, so a second call shows both
        // lists; the raw List is added without element type checks.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public BeanSpotAddress.DataBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row, so one is inflated and its holder stored in
        // the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checkbox, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both states are set because a recycled row may still show the previous item's check.
        if (mDatas.get(position).isChecked()) {
            holder.mCbCheckbox.setChecked(true);
        } else {
            holder.mCbCheckbox.setChecked(false);
        }
        holder.mSpotName.setText(mDatas.get(position).getSpotName());
        // A positive number shows the orange in-stock hint; zero or a negative number shows the
        // gray restocking hint.
        if (mDatas.get(position).getNumber() > 0) {
            holder.mSpotHint.setTextColor(mContext.getResources().getColor(com.dalteren.fishing.main.R.color.orangeColor));
            holder.mSpotHint.setText("有现货，请尽快领取");
        } else {
            holder.mSpotHint.setTextColor(mContext.getResources().getColor(com.dalteren.fishing.main.R.color.text_color_gray));
            holder.mSpotHint.setText("补货中，预计一周到货");
        }

        return convertView;
    }

    static class ViewHolder {
        RadioButton mCbCheckbox;
        TextView mSpotName;
        TextView mSpotHint;
        TextView mTvTitle;

        ViewHolder(View view) {
            mCbCheckbox = view.findViewById(R.id.id_checkbox);
            mSpotName = view.findViewById(R.id.id_spotname);
            mSpotHint = view.findViewById(R.id.id_spothint);
        }
    }
}
