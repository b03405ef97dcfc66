package com.pelratra.sports.common.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds drawables in code.
 */
public class DrawableUtil {

    /**
     * A filled rectangle, optionally with rounded corners:
     * {@code new DrawableBuilder(context).setColor(c).setGradientRoundRadius(20).createGradientDrawable()}.
     */
    public static class DrawableBuilder {

        private final Context mContext;
        private int mColor;
        private int mRadiusDp;

        public DrawableBuilder(Context context) {
            this.mContext = context;
        }

        /**
         * The fill colour (an ARGB value, not a resource id).
         */
        public DrawableBuilder setColor(int color) {
            this.mColor = color;
            return this;
        }

        /**
         * The corner radius, in dp.
         */
        public DrawableBuilder setGradientRoundRadius(int radiusDp) {
            this.mRadiusDp = radiusDp;
            return this;
        }

        public GradientDrawable createGradientDrawable() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(mColor);
            drawable.setCornerRadius(DensityUtil.dip2px(mContext, mRadiusDp));
            return drawable;
        }
    }
}
