/*
 * Binds event and activity search results to item_search_event rows: a cover image, a name, and
 * three coloured badges for event type, spot type and registration status. Each badge block maps a
 * code to a label and a rounded background from createBg. An unknown code gets a default label and
 * no background.
 */
package com.pelratra.sports.fish.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.DensityUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.fish.R;

import java.util.List;

/**
 * 赛事/活动
 */
public class AdapterSearchEvents extends BaseRvAdapter<EntitySearchEvent> {

    public AdapterSearchEvents(Context context) {
        super(context);
    }

    public AdapterSearchEvents(Context context, List<EntitySearchEvent> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_search_event;
    }

    @Override
    public void bindView(Holder holder, EntitySearchEvent data, int position) {
        ImageView imageView = holder.getView(R.id.iv_event_cover);
        TextView typeTv = holder.getView(R.id.tv_match_type);
        TextView spotTypeTv = holder.getView(R.id.tv_spot_type);
        TextView statusTv = holder.getView(R.id.tv_status);
        TextView name = holder.getView(R.id.tv_event_name);

        Resources res = mContext.getResources();
        {
            // 封面之上的内容

            Drawable placeholder = mContext.getResources().getDrawable(R.drawable.ic_placeholder);
            // The cover URL goes to GlideUtil unchanged, null included, unlike the catches
            // adapter, which substitutes a default.
            GlideUtil.loadImage(mContext, data.getCoverImage(), imageView, placeholder);

            StringBuilder titleBuilder = new StringBuilder();

            String tab = data.getTab();
            if ("normal".equals(tab)) {
                titleBuilder.append("正钓");
            } else if ("donkey".equals(tab)) {
                titleBuilder.append("偷驴");
            }
            titleBuilder.append(" ");

            int evtTimes = data.getEventTimes();
            if (evtTimes == 1) {
                titleBuilder.append("日场");
            } else {
                titleBuilder.append("夜场");
            }
            titleBuilder.append(" ");

            String fishes = data.getFishes();
            if (!TextUtils.isEmpty(fishes)) {
                titleBuilder.append(fishes).append(" ");
            }

            String spotName = data.getSpotName();
            titleBuilder.append(spotName == null ? "" : spotName);

            String evtName = data.getName();
            evtName = evtName == null ? "" : evtName;
            if (!TextUtils.isEmpty(evtName) && "2".equals(data.getType())) {
                titleBuilder.append("（").append(evtName).append("）");
            }

            // The name view shows only the event name, after a null name has been turned into
            // empty text.
            name.setText(evtName);
        }
        {
            // 赛事类型
            int type = data.getType();
            // Type 1 keeps this default label on color_F26F41, and type 2 switches to "赛事" on
            // color_017ED2. Any other type keeps this label but gets a null background.
            String typeStr = "活动";
            GradientDrawable bg = null;
            if (1 == type) {
                bg = createBg(res.getColor(R.color.color_F26F41));
            } else if (2 == type) {
                typeStr = "赛事";
                bg = createBg(res.getColor(R.color.color_017ED2));
            }
            // A null background clears any badge colour left on a recycled row view.
            typeTv.setBackground(bg);
            typeTv.setText(typeStr);
        }
        {
            // 钓场类型
            int spotType = data.getSpotType();
            // Codes 1 to 4 each get a label and a colour resource, and code 1 uses the default
            // label. For example, spotType 3 gives "自然水域" on color_01CD9A. Any other code keeps
            // "黑坑" with no background.
            String typeStr = "黑坑";
            GradientDrawable bg = null;
            if (spotType == 1) {
                bg = createBg(res.getColor(R.color.color_6C798A));
            } else if (spotType == 2) {
                typeStr = "路亚";
                bg = createBg(res.getColor(R.color.color_F56908));
            } else if (spotType == 3) {
                typeStr = "自然水域";
                bg = createBg(res.getColor(R.color.color_01CD9A));
            } else if (spotType == 4) {
                typeStr = "海钓";
                bg = createBg(res.getColor(R.color.color_017ED2));
            }
            spotTypeTv.setText(typeStr);
            spotTypeTv.setBackground(bg);
        }
        {
            // 是否有效
            String isPast = data.getIsPast();
            // isPast is a string. "0" keeps the default label on color_0EC254, and "1" shows "已过期"
            // on color_979AA1. Anything else, null included, keeps the default label with no
            // background.
            String typeStr = "报名中";
            GradientDrawable bg = null;
            if ("0".equals(isPast)) {
                bg = createBg(res.getColor(R.color.color_0EC254));
            } else if ("1".equals(isPast)) {
                typeStr = "已过期";
                bg = createBg(res.getColor(R.color.color_979AA1));
            }
            statusTv.setText(typeStr);
            statusTv.setBackground(bg);
        }

    }

    /**
     * Builds a new rectangle drawable on every call, so no two badges share one mutable instance.
     * The corner radius is 2 passed through DensityUtil.dip2px for the current context.
     */
    private GradientDrawable createBg(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtil.dip2px(mContext, 2));
        return drawable;
    }
}
