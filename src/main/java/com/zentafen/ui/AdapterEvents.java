/*
 * Binds EventEntity items into item_event cards for a RecyclerView. It loads the cover through
 * GlideUtil with a placeholder, sets the title, and sets three colored tags for event type, spot
 * type and registration status. It also writes the people limit, the fee and the formatted start
 * time. Tag backgrounds come from createBg, with a color picked by the entity's code; unknown
 * codes keep the default text and get no background.
 */
package com.zentafen.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.DensityUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.zentafen.R;
import com.zentafen.data.EventEntity;

import java.util.List;

public class AdapterEvents extends BaseRvAdapter<EventEntity> {

    public AdapterEvents(Context mContext) {
        super(mContext);
    }

    public AdapterEvents(Context mContext, List<EventEntity> mDatas) {
        super(mContext, mDatas);
    }


    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_event;
    }

    @Override
    public void bindView(Holder holder, EventEntity data, int position) {
        Resources resources = mContext.getResources();
        // 赛事封面图片
        ImageView pic = holder.getView(R.id.iv_event_pic);
        Resources resources1 = mContext.getResources();
        // Placeholder passed to GlideUtil for the time the cover is loading or missing.
        Drawable drawable = resources1.getDrawable(R.drawable.ic_placeholder);
        GlideUtil.loadImage(mContext, data.getCoverImage(), pic,drawable);
        // 赛事简短说明信息，标签
        StringBuilder builder = new StringBuilder();
        String tab = data.getTab();
        // Tab "normal" adds 正钓 and "donkey" adds 偷驴; any other tab adds nothing before the
        // separator space.
        if ("normal".equals(tab)){
            builder.append("正钓");
        }
        else if("donkey".equals(tab)){
            builder.append("偷驴");
        }
        builder.append(" ");
        int eventTimes = data.getEventTimes();
        // Only eventTimes 1 counts as a day session (日场); every other value, 0 included, gives 夜场.
        if (1 == eventTimes) {
            builder.append("日场");
        } else {
            builder.append("夜场");
        }
        
        builder.append(" ");

        String fishes = data.getFishes();
        if (!TextUtils.isEmpty(fishes)){
            // 鱼种为空时不显示
            builder.append(fishes);
            builder.append(" ");
        }

        // 赛事钓点名称
        String spotName = data.getSpotName();
        if (spotName == null) {
            spotName = "";
        }
        builder.append(spotName);
        // 赛事名称
        String eventName = data.getName();
        if (eventName == null) {
            eventName = "";
        }
        // The event name is added in full-width parentheses only for type 2, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(eventName) && 2 == data.getType()) {
            builder.append("（").append(eventName).append("）");
        }
        TextView tvEventTitle = holder.getView(R.id.tv_event_title);
        // A null name was turned into "" above, so the title is blank rather than the text "null".
        tvEventTitle.setText(eventName);
        
        int type = data.getType();
        // Type 1 gets an orange 活动 tag and type 2 a blue 赛事 tag; any other type shows 活动 with a
        // null background.
        String matchType = "活动";
        GradientDrawable matchTypeBg = null;
        if (1 == type) {
            // 活动 橙色
            matchTypeBg = createBg(resources.getColor(R.color.color_F26F41));
        } else if (2 == type) {
            matchType =  "赛事";
            // 赛事 蓝色
            matchTypeBg = createBg(resources.getColor(R.color.color_017ED2));
        }
        TextView tvMatchType = holder.getView(R.id.tv_match_type);
        tvMatchType.setBackground(matchTypeBg);
        tvMatchType.setText(matchType);

        int spotTypeCode = data.getSpotType();
        TextView tvSpotType = holder.getView(R.id.tv_spot_type);
        // Code 1 and any unknown code both read 黑坑, but only codes 1 to 4 get a colored
        // background; others get null.
        String spotType = "黑坑";
//        1黑坑。2路亚。3自然水域。4海钓
        GradientDrawable spotTypeBg = null;
        if (spotTypeCode == 1) {
            spotTypeBg = createBg(resources.getColor(R.color.color_6C798A));
        } else if (spotTypeCode == 2) {
            spotTypeBg = createBg(resources.getColor(R.color.color_F56908));
            spotType = "路亚";
        } else if (spotTypeCode == 3) {
            spotTypeBg = createBg(resources.getColor(R.color.color_01CD9A));
            spotType = "自然水域";
        } else if (spotTypeCode == 4) {
            spotTypeBg = createBg(resources.getColor(R.color.color_017ED2));
            spotType = "海钓";
        }

        tvSpotType.setText(spotType);
        tvSpotType.setBackground(spotTypeBg);

        // 活动状态，0，报名中，1，已过期
        String status = data.getIsPast();
        TextView tvStatus = holder.getView(R.id.tv_status);
        String timeStatus = "报名中";
        GradientDrawable statusBg = null;
        // isPast "0" gives a green 报名中 tag and "1" a grey 已过期 tag; any other value, null included,
        // shows 报名中 with no background.
        if ("0".equals(status)){
            statusBg = createBg(resources.getColor(R.color.color_0EC254));
        }else if("1".equals(status)){
            statusBg = createBg(resources.getColor(R.color.color_979AA1));
            timeStatus = "已过期";
        }

        tvStatus.setText(timeStatus);
        tvStatus.setBackground(statusBg);

        // 活动上限
        TextView tvLimitCount = holder.getView(R.id.tv_limit_count);
        // The count is concatenated as is, so 20 shows as 上限：20人.
        tvLimitCount.setText("上限：" + data.getPeopleNumber() + "人");

        // 活动花费
        TextView tvPrice = holder.getView(R.id.tv_price);
        // The fee is concatenated as returned by getMoney, for example 费用：50元/人 for 50.
        tvPrice.setText("费用：" + data.getMoney() + "元/人");

        // 活动日期
        TextView tvStartTime = holder.getView(R.id.tv_start_time);
        long startTime = data.getStartTime();
        DateFormatUtil instance = DateFormatUtil.INSTANCE;
        // Formats as year-month-day with 24-hour hours and minutes; how the long is read as a time
        // is up to DateFormatUtil.
        String date = instance.format(startTime, "yyyy年MM月dd日 HH:mm");
        tvStartTime.setText("时间：" + date);
    }

    /**
     * Filled rectangle with 2dp corners, converted to pixels for the screen density. A new
     * drawable is made on each call, so tags never share state.
     */
    private GradientDrawable createBg(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(DensityUtil.dip2px(mContext, 2));
        return bg;
    }
}
