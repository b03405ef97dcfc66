/*
 * Gives every item the same bottom bar. The width defaults to 10dp, converted by ConvertUtils, and
 * the colour defaults to R.color.window_background; the shorter constructors chain to the
 * three-argument one. getDivider ignores the position and builds a new Divider on each call.
 */
package com.pelratra.sports.common.itemdecoraton;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.pelratra.sports.common.R;

public class RecycleViewItemDecoration extends BaseItemDecoration {


    private int mWidthPx;
    private int mColor;

    public RecycleViewItemDecoration(Context context) {
        this(context, ConvertUtils.dp2px(10));
    }

    public RecycleViewItemDecoration(Context context, int px) {
        this(context, px, ContextCompat.getColor(context, R.color.window_background));
    }

    public RecycleViewItemDecoration(Context context, int intervalPx, int lineColor) {
        super(context);
        this.mWidthPx = intervalPx;
        this.mColor = lineColor;
    }

    @Override
    public Divider getDivider(int layoutAdapterPosition) {

        DividerBuilder dividerBuilder = new DividerBuilder();
        // With both paddings 0, the base class extends the bar by its own width past each side.
        dividerBuilder.setBottomSideLine(true, mColor, mWidthPx, 0, 0);
        return dividerBuilder.create();
    }
}
