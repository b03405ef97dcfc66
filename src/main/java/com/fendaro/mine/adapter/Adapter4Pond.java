/*
 * Feeds a list widget from an appendable list of DataBean pond records, filling each row with the
 * name and five measurements, each shown with a unit suffix. Rows are recycled through
 * convertView, and a ViewHolder kept in the view's tag means each row's child views are looked up
 * only once. The delete icon in every row sends its clicks to the adapter, which passes the
 * clicked view to the InnerItemOnclickListener set by setOnInnerItemOnClickListener. The row's
 * position travels in the icon's tag.
 */
package com.fendaro.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaro.mine.R;
import com.fendaro.mine.api.Entity4FindPontResponse.DataBean;

import java.util.ArrayList;
import java.util.List;

public class Adapter4Pond extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<DataBean> mDatas = new ArrayList<DataBean>();


    public Adapter4Pond(Context context) {
        this.mContext = context;

    }

    public void setDatas(List<DataBean> list) {
        // addAll appends, so two calls with 5 records each give 10 rows; notifyDataSetChanged
        // makes the widget re-read getCount and getView.
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public DataBean getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a row's id changes whenever records before it change.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder viewHolder = null;

        // A null convertView means there is no recycled row, so one is inflated and its ViewHolder
        // is stored in the view's tag for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_pond, viewgroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //赋值
        DataBean dataBean = mDatas.get(position);
        // A null record is skipped, so a recycled row keeps the texts it showed before.
        if (dataBean != null) {
            String name = dataBean.getName();
            viewHolder.name.setText(name);
            // Each number is turned into a string with its unit, for example a waterSquare of 12
            // becomes "12亩".
            viewHolder.id_area.setText(dataBean.getWaterSquare()+"亩");
            viewHolder.mganlong.setText(dataBean.getRodLong()+"米");
            viewHolder.mCount.setText(dataBean.getSpotCount()+"个");
            viewHolder.mWaterDeep.setText(dataBean.getWaterDepth()+"米");
            viewHolder.mSplit.setText(dataBean.getSpotDistance()+"米");

            viewHolder.mDelete.setOnClickListener(this);
            // The listener reads this tag to find the row, for example 2 for the third record.
            viewHolder.mDelete.setTag(position);
        }

        return convertView;
    }

    static class ViewHolder {
        private final TextView name;
        private final TextView id_area;
        private final TextView mganlong;
        private final TextView mCount;
        private final TextView mSplit;
        private final TextView mWaterDeep;
        private final ImageView mDelete;

        ViewHolder(View view) {
            name = view.findViewById(R.id.id_pond_name);
            id_area = view.findViewById(R.id.id_area);
            mCount = view.findViewById(R.id.id_count);
            mSplit = view.findViewById(R.id.id_split);
            mWaterDeep = view.findViewById(R.id.id_water_deep);
            mganlong = view.findViewById(R.id.id_ganlong);
            mDelete = view.findViewById(R.id.id_delete);

        }
    }

    //设置条目内控件的点击监听器
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }

    //自定义一个接口
    public interface  InnerItemOnclickListener {
        /**
         * The clicked view itself is passed, so the row position is read from its tag.
         */
        void itemClick(View v);
    }

    private InnerItemOnclickListener mListener;

    @Override
    public void onClick(View view) {
        // setOnInnerItemOnClickListener must have been called before any delete icon is clicked,
        // because mListener is used here without a check.
        mListener.itemClick(view);
    }
}
