package com.pelratra.sports.common.utils;

import android.content.Context;

/**
 * Converts sizes for the screen's density.
 */
public class DensityUtil {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
