/*
 * Drives a banner ViewPager. It auto-advances one page every 2000 ms through a Handler message,
 * pauses while the user touches the pager, and reports short taps as page clicks. When a scroll
 * settles, it asks the adapter to re-center its three-page window on the shown banner, so the
 * pager can keep moving forward. Call setBannerAdapter before init, because init's page listener
 * calls into the adapter. Call startAutoScroll to begin advancing, since init does not start it.
 */
package com.pelratra.sports.fish.fragment.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.List;

public class BannerHelper<T> {
    private Context mContext;
    private ViewPager mVpBanner;
    private BannerPagerAdapter<T> mBannerAdapter;
    private OnBannerClickListener<T> mOnBannerClickListener;

    private static final int WHAT_AUTO_SCROLL = 0;
    /**
     * Built in the constructor with the no-argument Handler, so the helper must be created on a
     * thread with a Looper, normally the main thread.
     */
    private MHandler mHandler;
    public BannerHelper(Context context, ViewPager vpBanner) {
        this.mContext = context;
        mVpBanner = vpBanner;
        mHandler = new MHandler();
    }

    public ViewPager getViewPager(){
        return mVpBanner;
    }
    /**
     * Only swaps the reference; the touch listener, page listener and scroller that init set stay
     * on the old pager.
     */
    public void setViewPager(ViewPager vpBanner){
        mVpBanner = vpBanner;
    }

    public BannerPagerAdapter<T> getBannerAdapter(){
        return mBannerAdapter;
    }
    public void setBannerAdapter(BannerPagerAdapter<T> bannerAdapter){
        mBannerAdapter = bannerAdapter;
        mVpBanner.setAdapter(mBannerAdapter);
    }

    /**
     * Has no effect until an adapter is set.
     */
    public void setBannerDataList(List<BannerWrapperEntity<T>> bannerDataList){
        if(mBannerAdapter!=null){
            mBannerAdapter.setBannerDataList(bannerDataList);
        }
    }
    public void init(){
        mVpBanner.setOnTouchListener(getOnTouchListener());
        initViewPagerScroll(mVpBanner);
        mVpBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // An offset of 0 means the page has settled, so the adapter then rebuilds its
                // window around the current item.
                if(positionOffset==0){
                    mBannerAdapter.updateData(mVpBanner.getCurrentItem());
                }
            }
        });
    }

    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            // Per-gesture state held by this anonymous listener: the last x, the summed horizontal
            // travel and the press time.
            float currX = 0;
            float dx = 0;
            long timeMillis = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        currX = event.getX();
                        timeMillis = System.currentTimeMillis();
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        float abs = Math.abs(x - currX);
                        // Sums absolute steps, so moving right and then back left still counts as
                        // movement.
                        dx += abs;
                        currX = x;
                        break;
                    case MotionEvent.ACTION_UP:
                        // a short touch with little movement counts as a click
                        if(dx <20
                                && System.currentTimeMillis()-timeMillis<800){
                            // This position is an index in the adapter's three-page window, not in
                            // the full banner list.
                            int currentItem = mVpBanner.getCurrentItem();
                            if(mOnBannerClickListener!=null
                                    &&mBannerAdapter !=null){
                                BannerWrapperEntity<T> item = mBannerAdapter.getItem(currentItem);
                                mOnBannerClickListener.onPageClick(item, currentItem);
                            }
                        }
                        // Auto scroll resumes after every release, whether tap or swipe, and dx is
                        // cleared for the next gesture.
                        startAutoScroll();
                        dx =0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dx =0;
                        startAutoScroll();
                        break;
                }
                // Returning false leaves the events to the ViewPager, so swiping still works.
                return false;
            }
        };
    }

    private class MHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==WHAT_AUTO_SCROLL){
                int currentItem = mVpBanner.getCurrentItem();
                // Moves one page right. Once the adapter has re-centered, the current item is 1
                // again, so each tick goes to 2.
                mVpBanner.setCurrentItem(currentItem+1);
                // Re-posting here keeps the advance repeating until stopAutoScroll removes the
                // pending message.
                startAutoScroll();
            }
        }
    }

    // replaces the ViewPager's private scroller to slow down page transitions
    private void initViewPagerScroll(ViewPager bannerViewPager) {
        try {
            // Looks up ViewPager's private field by name. If the lookup or the assignment throws,
            // the catch swallows it and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            BannerScroller scroller = new BannerScroller(bannerViewPager.getContext());
            scroller.setDuration(800);
            mScroller.set(bannerViewPager, scroller);
        } catch (Exception e) {
        }
    }

    public void startAutoScroll(){
        mHandler.sendEmptyMessageDelayed(WHAT_AUTO_SCROLL,2000);
    }
    public void stopAutoScroll(){
        mHandler.removeMessages(WHAT_AUTO_SCROLL);
    }
    /**
     * True only while an advance message is waiting in the handler.
     */
    public boolean isAutoScrolling(){
        return mHandler.hasMessages(WHAT_AUTO_SCROLL);
    }

    public void setOnBannerClickListener(OnBannerClickListener<T> listener){
        mOnBannerClickListener = listener;
    }
    public interface OnBannerClickListener<T>{
        void onPageClick(BannerWrapperEntity<T> bannerWrapperEntity, int position);
    }
}
