/*
 * Makes every scroll this Scroller starts last one fixed time, whatever duration or distance the
 * caller passes, so banner page moves all animate alike.
 */
package com.pelratra.sports.fish.fragment.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The banner pager's scroller: every page change takes the set duration, whatever the pager asks.
 */
public class BannerScroller extends Scroller {

    /**
     * Milliseconds; setDuration changes it for scrolls started later, not for one already running.
     */
    private int mDuration = 250;

    public BannerScroller(Context context) {
        super(context);
    }

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favour of mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
