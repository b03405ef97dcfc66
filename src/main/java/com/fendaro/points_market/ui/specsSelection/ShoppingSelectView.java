/*
 * Builds all its children in setData: for each spec, a TextView with the name and a horizontally
 * scrolling RadioGroup of its values. Each RadioButton carries its ValueListBean as its tag, so
 * the change listener gets the value straight from the button and the spec from the skuInfo it
 * captured. The listener field is read at each change, so setOnSelectedListener works before or
 * after setData.
 */
package com.fendaro.points_market.ui.specsSelection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * <规格选择>
 * One row per spec: its name and its values as radio buttons, the first value of each spec
 * selected. Choosing another value reports the spec and the value to the OnSelectedListener.
 */
public class ShoppingSelectView extends LinearLayout {

    private OnSelectedListener mOnSelectedListener;

    public ShoppingSelectView(Context context) {
        this(context, null);
    }

    public ShoppingSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so each spec's name row sits above its values row and the specs stack
        // downward.
        setOrientation(VERTICAL);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    /**
     * Shows the specs of data in place of any shown before. A null data shows nothing.
     */
    public void setData(GoodsBean data) {
        removeAllViews();
        if (data == null || data.getSku_info() == null) {
            return;
        }
        // With density 2.0 this is 16 px: 16 above each name and 8 below it, and 16 to the right
        // of each button.
        int padding = dp(8);
        for (final GoodsBean.SkuInfoBean skuInfo : data.getSku_info()) {
            TextView tvName = new TextView(getContext());
            tvName.setText(skuInfo.getSku_name());
            tvName.setPadding(0, padding, 0, padding / 2);
            addView(tvName, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            RadioGroup group = new RadioGroup(getContext());
            group.setOrientation(HORIZONTAL);
            List<GoodsBean.SkuInfoBean.ValueListBean> values = skuInfo.getValue_list();
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    GoodsBean.SkuInfoBean.ValueListBean value = values.get(i);
                    RadioButton rb = new RadioButton(getContext());
                    // check and the change listener work by view id, so each button needs its own
                    // id before it is checked.
                    rb.setId(View.generateViewId());
                    rb.setText(value.getValue_name());
                    rb.setTag(value);
                    rb.setPadding(0, 0, padding, 0);
                    group.addView(rb);
                    // An empty value list leaves the group with nothing checked.
                    if (i == 0) {
                        group.check(rb.getId());
                    }
                }
            }
            // Set after the default check, so only the user's choice is reported.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is -1 when the check is cleared, and then no button is found.
                    RadioButton rb = group.findViewById(checkedId);
                    if (rb == null || mOnSelectedListener == null) {
                        return;
                    }
                    GoodsBean.SkuInfoBean.ValueListBean value = (GoodsBean.SkuInfoBean.ValueListBean) rb.getTag();
                    // Arguments go spec id, spec name, value name, value id; the value's pair
                    // comes in the opposite order from the spec's.
                    mOnSelectedListener.onSelected(skuInfo.getSku_id(), skuInfo.getSku_name(),
                            value.getValue_name(), value.getValue_id());
                }
            });
            // Wrapping the group lets a long row of values scroll sideways.
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(group);
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp(int value) {
        // Rounds to whole pixels, for example 8 × 1.5 = 12 and 8 × 2.75 = 22.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
