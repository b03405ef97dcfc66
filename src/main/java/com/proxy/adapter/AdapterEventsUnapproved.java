/*
 * Binds events awaiting review, each with a selection checkbox. The checkbox listener writes the
 * selection onto each EntityEvent, so getCheckedEventId reads the choice from the data list alone,
 * whatever rows are on screen or recycled. Each row also shows the cover, title, type label, start
 * time and, for patterns 1 and 2, a mode label.
 */
package com.proxy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.proxy.R;
import com.proxy.bean.EntityEvent;

import java.util.List;

public class AdapterEventsUnapproved extends BaseRvAdapter<EntityEvent> {

    public AdapterEventsUnapproved(Context context) {
        super(context);
    }

    public AdapterEventsUnapproved(Context context, List<EntityEvent> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_event_unapproved;
    }

    @Override
    public void bindView(Holder holder, final EntityEvent entity, int position) {
        ImageView iv_event_pic = (ImageView) holder.getView(R.id.iv_event_pic);
        // The cover, type label and start time are bound the same way as in AdapterEventsApproved.
        GlideUtil.loadImage(mContext, StringUtil.getNoNullStr(entity.getCoverImage(), "https://"), iv_event_pic);

        TextView tv_event_title = (TextView) holder.getView(R.id.tv_event_title);
        tv_event_title.setText(StringUtil.getNoNullStr(entity.getName()));

        TextView tv_match_type = (TextView) holder.getView(R.id.tv_match_type);
        int type = entity.getType();
        String pattern_txt = "活动";
        if (1 == type) {
            pattern_txt = "活动";
        } else if (2 == type) {
            pattern_txt = "赛事";
        }
        tv_match_type.setText(pattern_txt);

        TextView tv_start_time = (TextView) holder.getView(R.id.tv_start_time);
        long startTime = entity.getStartTime();
        String contentStart = "时间：";
        String timeStart = DateFormatUtil.INSTANCE.format(startTime, "yyyy年MM月dd日 HH:mm");
        contentStart = contentStart.concat(timeStart);
        tv_start_time.setText(contentStart);

        CheckBox cb_check = (CheckBox) holder.getView(R.id.cb_check);
        // The checked state is stored on the entity, not on the view, so a recycled box shows its
        // own row's choice. The box's listener from an earlier row is dropped first, or setting
        // the box would write this row's state into that row's entity.
        cb_check.setOnCheckedChangeListener(null);
        cb_check.setChecked(entity.isChecked());//赋值
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener is attached after setChecked, so binding itself never fires it;
                // only later changes to the box are recorded on the entity.
                entity.setChecked(b);
            }
        });

        TextView tv_event_pattern = (TextView) holder.getView(R.id.tv_event_pattern);
        // Patterns 1 and 2 show a mode label. Any other value hides the view with GONE, so it
        // takes no space and a recycled row doesn't keep another row's label.
        int pattern = entity.getPattern();
        if (pattern == 1) {//模式
            tv_event_pattern.setText("排名模式");
            tv_event_pattern.setVisibility(View.VISIBLE);
        } else if (pattern == 2) {
            tv_event_pattern.setText("抽奖模式");
            tv_event_pattern.setVisibility(View.VISIBLE);
        } else {
            tv_event_pattern.setVisibility(View.GONE);
        }
    }

    //获取选中的赛事Id
    public String getCheckedEventId() {
        // Prefixes each checked id with a comma and then drops the first character. Checked ids 5
        // and 9 build ",5,9" and return "5,9". With nothing checked the builder stays empty and an
        // empty String is returned.
        StringBuilder builder = new StringBuilder();
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                EntityEvent entityEvent = mDataList.get(i);
                // Ids come out in data-list order, not in the order the boxes were ticked.
                if (entityEvent.isChecked()) {
                    builder.append(",");
                    builder.append(entityEvent.getId());
                }
            }
        }
        if (builder.length() > 0)
            builder.delete(0, 1);
        return builder.toString();
    }
}
