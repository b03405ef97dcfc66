/*
 * Stand-in for the ms banner library (com.ms.banner, not served by any registry), written for
 * this app with only the members the app calls.
 *
 * A FrameLayout holding a ViewPager that pages endlessly through the pages given to setPages,
 * with a row of dots at the bottom, auto-playing with a Handler every setDelayTime ms (paused
 * while touched and while detached). Nothing shows until start() is called.
 * Notes for callers:
 *   - setBannerTitles: the title of page i becomes that page's content description (no title
 *     bar is drawn).
 *   - a click on a page calls OnBannerClickListener.onBannerClick(the setPages list, index).
 *   - for each page the holder's createView and onBind are called together, in that order.
 */
package com.ms.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private List<?> mDatas = new ArrayList<>();
    private BannerViewHolder<?> mHolder;
    private List<String> mTitles = new ArrayList<>();
    private OnBannerClickListener mClickListener;
    private boolean mAutoPlay = true;
    private int mDelayTime = 2000;
    private boolean mStarted;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = realCount();
            if (!mStarted || !mAutoPlay || count <= 1) {
                return;
            }
            int current = mPager.getCurrentItem();
            if (current >= count + 1 || current <= 0) {
                current = toPagerPosition(toRealPosition(current));
                mPager.setCurrentItem(current, false);
            }
            mPager.setCurrentItem(current + 1, true);
            mHandler.postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                // The first and last pager pages are copies of the last and first real pages:
                // jump from a copy to the real page without animation to page endlessly.
                int count = realCount();
                int current = mPager.getCurrentItem();
                if (count > 1 && (current == 0 || current == count + 1)) {
                    mPager.setCurrentItem(toPagerPosition(toRealPosition(current)), false);
                }
            }
        });
    }

    /** Titles of the pages, in page order; each becomes its page's content description. */
    public Banner setBannerTitles(List<String> titles) {
        mTitles = titles == null ? new ArrayList<String>() : new ArrayList<>(titles);
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        mPager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    /** The page data and the holder that makes and fills a page for one item. */
    public <T> Banner setPages(List<T> datas, BannerViewHolder<T> holder) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mHolder = holder;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    /** Time between two automatic page changes, in ms. */
    public Banner setDelayTime(int delayTime) {
        mDelayTime = Math.max(1, delayTime);
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mClickListener = listener;
        return this;
    }

    /** Builds the pages from setPages, shows the first one and starts auto-play if enabled. */
    public Banner start() {
        mStarted = true;
        PagerAdapter adapter = mPager.getAdapter();
        if (adapter == null) {
            mPager.setAdapter(new BannerAdapter());
        } else {
            adapter.notifyDataSetChanged();
        }
        mPager.setCurrentItem(toPagerPosition(0), false);
        buildDots();
        selectDot(0);
        restartAutoPlay();
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mAutoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    private void restartAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
        if (mStarted && mAutoPlay && realCount() > 1) {
            mHandler.postDelayed(mAutoPlayTask, mDelayTime);
        }
    }

    private int realCount() {
        return mHolder == null ? 0 : mDatas.size();
    }

    /** Pager position to index in the data list (pager has a copy page at each end). */
    private int toRealPosition(int pagerPosition) {
        int count = realCount();
        if (count <= 1) {
            return 0;
        }
        return ((pagerPosition - 1) % count + count) % count;
    }

    private int toPagerPosition(int realPosition) {
        return realCount() > 1 ? realPosition + 1 : realPosition;
    }

    private void buildDots() {
        mIndicator.removeAllViews();
        int count = realCount();
        if (count <= 1) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            mIndicator.addView(dot, lp);
        }
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) mIndicator.getChildAt(i).getBackground();
            shape.setColor(i == realPosition ? Color.WHITE : 0x88FFFFFF);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = realCount();
            return count <= 1 ? count : count + 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int real = toRealPosition(position);
            BannerViewHolder holder = mHolder;
            View page = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, mDatas.get(real));
            if (real < mTitles.size()) {
                page.setContentDescription(mTitles.get(real));
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onBannerClick(mDatas, real);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
