/*
 * Stand-in for the superluo TextBannerView library (com.superluo.textbannerlibrary, not served
 * by any registry), written for this app with only the members the app calls.
 *
 * A vertical text ticker: a ViewAnimator with one single-line TextView per string; while the
 * animator runs, a Handler shows the next line every 3 seconds, sliding it in from below.
 * startViewAnimator() may be called before setDatas(); the ticker then starts as soon as there
 * are two or more lines. Ticking pauses while the view is detached from its window.
 * Inflatable from XML (unknown attributes are ignored).
 */
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

public class TextBannerView extends ViewAnimator {

    private static final int INTERVAL_MS = 3000;
    private static final int ANIM_MS = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mWantRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mWantRunning && getChildCount() > 1) {
                showNext();
                mHandler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /** Replaces the lines shown; the ticker restarts from the first line. */
    public void setDatas(List<String> datas) {
        removeAllViews();
        if (datas != null) {
            for (String text : datas) {
                addView(newLine(text), new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        reschedule();
    }

    /** Starts ticking through the lines (when there are at least two). */
    public void startViewAnimator() {
        mWantRunning = true;
        reschedule();
    }

    /** Stops ticking; the current line stays shown. */
    public void stopViewAnimator() {
        mWantRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reschedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    private void reschedule() {
        mHandler.removeCallbacks(mTick);
        if (mWantRunning && getChildCount() > 1) {
            mHandler.postDelayed(mTick, INTERVAL_MS);
        }
    }

    private TextView newLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text == null ? "" : text);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return line;
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_MS);
        return animation;
    }
}
