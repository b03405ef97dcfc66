/*
 * Fills a list view with one row per fish pond of an angling spot. Each row shows the pond name
 * plus its area, rod length, spot count, water depth and spot spacing, each with a unit suffix.
 * Rows are recycled through a ViewHolder stored in the view's tag. Clicks are forwarded to an
 * InnerItemOnclickListener that callers register separately.
 */
package com.pelratra.sports.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratra.sports.home.R;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;

import java.util.ArrayList;
import java.util.List;

public class Adapter4Pond extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Entity4AnglingDetail.DataBean.SpotFishpondsBean> mDatas = new ArrayList<>();

    public void setDatas(List<Entity4AnglingDetail.DataBean.SpotFishpondsBean> datas) {
        // Appends rather than replaces, so calling setDatas twice with the same three ponds shows
        // six rows.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    private Context mContext;

    public Adapter4Pond(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Entity4AnglingDetail.DataBean.SpotFishpondsBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag; a recycled row reuses the holder
        // from its tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pond_home, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Entity4AnglingDetail.DataBean.SpotFishpondsBean bean = mDatas.get(position);
        if (bean != null) {
            String nameX = bean.getNameX();
            viewHolder.name.setText(nameX);
            // Each value is concatenated with its unit character, so an area of 5 is shown as "5亩"
            // and a depth of 2 as "2米".
            viewHolder.id_area.setText(bean.getWaterSquareX() + "亩");
            viewHolder.mganlong.setText(bean.getRodLongX() + "米");
            viewHolder.mCount.setText(bean.getSpotCountX() + "个");
            viewHolder.mWaterDeep.setText(bean.getWaterDepthX() + "米");
            viewHolder.mSplit.setText(bean.getSpotDistanceX() + "米");
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view straight through; the listener must be set with
        // setOnInnerItemOnClickListener first.
        mListener.itemClick(v);

    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }

    private InnerItemOnclickListener mListener;

    public interface InnerItemOnclickListener {
        void itemClick(View v);
    }

    /**
     * Caches the six text views of a row so that binding only sets their text.
     */
    static class ViewHolder {
        private final TextView name;
        private final TextView id_area;
        private final TextView mCount;
        private final TextView mSplit;
        private final TextView mWaterDeep;
        private final TextView mganlong;

        ViewHolder(View view) {
            name = view.findViewById(R.id.id_pond_name);
            id_area = view.findViewById(R.id.id_area);
            mCount = view.findViewById(R.id.id_count);
            mSplit = view.findViewById(R.id.id_split);
            mWaterDeep = view.findViewById(R.id.id_water_deep);
            mganlong = view.findViewById(R.id.id_ganlong);
        }

    }
}
