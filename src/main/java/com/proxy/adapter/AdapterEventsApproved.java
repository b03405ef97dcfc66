/*
 * Binds reviewed event rows: review time, a passed or not-passed badge, cover image, title,
 * activity-or-event label and a formatted start time.
 */
package com.proxy.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.proxy.R;
import com.proxy.bean.EntityEvent;

import java.util.Date;
import java.util.List;

public class AdapterEventsApproved extends BaseRvAdapter<EntityEvent> {

    public AdapterEventsApproved(Context context) {
        super(context);
    }

    public AdapterEventsApproved(Context context, List<EntityEvent> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_event_approved;
    }

    @Override
    public void bindView(Holder holder, final EntityEvent entity, int position) {
        TextView tv_approval_time = (TextView) holder.getView(R.id.tv_approval_time);
        // The approval time is a millisecond timestamp, wrapped in a Date and shown to the minute.
        long approvalTime = entity.getApprovalTime();
        String time = MUtils.DateFormat.format(new Date(approvalTime), "yyyy-MM-dd HH:mm");
        tv_approval_time.setText(time);

        TextView tv_approval_status = (TextView) holder.getView(R.id.tv_approval_status);
        // Only statuses 2 and 3 touch the badge; any other value leaves its text and tint as the
        // view last had them.
        int status = entity.getStatus();
        //状态 STATUS_PENDING_REVIEW = 1 ，STATUS_APPROVED = 2，STATUS_NOT_APPROVED = 3
        if (status == 2) {  //已通过
            tv_approval_status.setText("已通过");
            int color = mContext.getResources().getColor(R.color.theme_color);
            // LIGHTEN keeps the lighter of the drawable and the color in each channel, so the
            // badge shape stays and only its tint changes.
            tv_approval_status.getBackground().setColorFilter(color, PorterDuff.Mode.LIGHTEN);
        } else if (status == 3) { //未通过
            tv_approval_status.setText("未通过");
            int color = mContext.getResources().getColor(R.color.text_color_black);
            tv_approval_status.getBackground().setColorFilter(color, PorterDuff.Mode.LIGHTEN);
        }

        ImageView iv_event_pic = (ImageView) holder.getView(R.id.iv_event_pic);
        GlideUtil.loadImage(mContext, StringUtil.getNoNullStr(entity.getCoverImage(), "https://"), iv_event_pic);
        TextView tv_event_title = (TextView) holder.getView(R.id.tv_event_title);
        tv_event_title.setText(StringUtil.getNoNullStr(entity.getName()));
        TextView tv_match_type = (TextView) holder.getView(R.id.tv_match_type);
        int type = entity.getType();
        // Any type other than 2 shows the activity label, so the type-1 branch repeats the
        // default.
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
        // The start time goes through DateFormatUtil in a long Chinese date pattern, unlike the
        // review time above, and is prefixed with the time label.
        String timeStart = DateFormatUtil.INSTANCE.format(startTime, "yyyy年MM月dd日 HH:mm");
        contentStart = contentStart.concat(timeStart);
        tv_start_time.setText(contentStart);
    }
}
