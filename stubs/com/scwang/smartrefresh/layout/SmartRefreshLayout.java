/*
 * Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh, not served by any
 * registry), written for this app with only the members the app calls.
 *
 * Built on androidx SwipeRefreshLayout: pulling the (single) content child down shows the
 * spinner and calls OnRefreshListener.onRefresh(this) until finishRefresh(). Load-more: when
 * the content's scrolling view (the content itself or the first visible RecyclerView,
 * AbsListView, ScrollView or NestedScrollView inside it) is scrolled to its end, or the user
 * swipes up while it is at its end, OnRefreshLoadMoreListener.onLoadMore(this) is called once
 * and no more load starts until finishLoadMore(). If the content is shorter than the screen,
 * an upward swipe loads more only with setEnableLoadMoreWhenContentNotFull(true) (the default).
 * There is no load-more footer view. Layout attributes (app:srl...) are ignored.
 * Notes for callers:
 *   - setOnRefreshListener(scwang OnRefreshListener) is an overload of SwipeRefreshLayout's own
 *     setOnRefreshListener; do not call the SwipeRefreshLayout one, it replaces the bridge.
 *   - setOnRefreshLoadMoreListener sets both callbacks; a later setOnRefreshListener replaces
 *     only the refresh callback.
 *   - load-more needs a listener, setEnableLoadMore(true) (the default) and setNoMoreData(false)
 *     (the default), and does not start while refreshing.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    /** How far the content is scrolled to show new rows after a load (see setEnableScrollContentWhenLoaded). */
    private static final int REVEAL_DP = 48;

    /** The spinner view SwipeRefreshLayout adds as its first child; everything else is content. */
    private final View mSpinner;
    private final int mTouchSlop;

    // Fully qualified: inside this class the simple name OnRefreshListener means the inherited
    // SwipeRefreshLayout.OnRefreshListener.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;

    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mEnableScrollContentWhenLoaded = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mNoMoreData;

    private boolean mLoading;
    private boolean mRevealPending;

    private boolean mGestureActive;
    private boolean mLoadedDuringGesture;
    private float mDownY;

    /** Scrolling view last checked for having reached its end, and whether it was at its end. */
    private View mEdgeView;
    private boolean mEdgeAtEnd;
    private final Set<View> mWatched = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpinner = getChildCount() > 0 ? getChildAt(0) : null;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    // ---- listeners ----

    /** Called when the user pulls down to refresh. */
    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /** Called for pull-down refresh (onRefresh) and for load-more at the end (onLoadMore). */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    // ---- finishing ----

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    /** Ends the refresh; there is no result message, so success only matters to the caller. */
    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        if (mLoading && mEnableScrollContentWhenLoaded) {
            mRevealPending = true;
            requestLayout();
        }
        mLoading = false;
    }

    /** True stops load-more from starting (all data loaded); false allows it again. */
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    // ---- switches ----

    /** Turns pull-down refresh on or off. */
    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    /** Turns load-more on or off. */
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /** Whether an upward swipe loads more when the content does not fill the layout. */
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
    }

    /**
     * Whether, at the first layout after finishLoadMore(), content that can now scroll further
     * is scrolled up a little (48dp) so the first newly loaded rows come into view.
     */
    public void setEnableScrollContentWhenLoaded(boolean enabled) {
        mEnableScrollContentWhenLoaded = enabled;
    }

    /** Whether touches to the content are ignored while refreshing. */
    public void setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
    }

    /** Whether touches to the content are ignored while loading more. */
    public void setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
    }

    /** Whether this layout takes part in nested scrolling with its parents. */
    public void setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    /** Colours of the refresh spinner. */
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors != null && colors.length > 0) {
            setColorSchemeColors(colors);
        }
    }

    // ---- behaviour ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((mDisableContentWhenRefresh && isRefreshing()) || (mDisableContentWhenLoading && mLoading)) {
            mGestureActive = false;
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mGestureActive = true;
                mLoadedDuringGesture = false;
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mGestureActive && !mLoadedDuringGesture && mDownY - ev.getY() > mTouchSlop) {
                    onSwipedUp();
                }
                mGestureActive = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mGestureActive = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        View target = findScrollTarget();
        if (target != null) {
            return target.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        watchScrollingViews();
        if (mRevealPending) {
            mRevealPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    revealLoadedContent();
                }
            });
        }
    }

    private void onSwipedUp() {
        View target = findScrollTarget();
        boolean canScrollDown = target != null && target.canScrollVertically(1);
        boolean canScrollUp = target != null && target.canScrollVertically(-1);
        if (canScrollDown) {
            return;
        }
        if (canScrollUp || mEnableLoadMoreWhenContentNotFull) {
            tryLoadMore();
        }
    }

    /** Called when any watched scrolling view scrolled; loads more when the target reaches its end. */
    private void onContentScrolled(View scrolled) {
        View target = findScrollTarget();
        if (target == null || scrolled != target) {
            return;
        }
        if (target != mEdgeView) {
            mEdgeView = target;
            mEdgeAtEnd = false;
        }
        boolean atEnd = target.canScrollVertically(-1) && !target.canScrollVertically(1);
        if (atEnd && !mEdgeAtEnd) {
            tryLoadMore();
        }
        mEdgeAtEnd = atEnd;
    }

    private void tryLoadMore() {
        if (mLoading || !mEnableLoadMore || mNoMoreData || mLoadMoreListener == null || isRefreshing()) {
            return;
        }
        mLoading = true;
        if (mGestureActive) {
            mLoadedDuringGesture = true;
        }
        mLoadMoreListener.onLoadMore(this);
    }

    private void revealLoadedContent() {
        View target = findScrollTarget();
        if (target == null || !target.canScrollVertically(1)) {
            return;
        }
        int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REVEAL_DP,
                getResources().getDisplayMetrics());
        if (target instanceof AbsListView) {
            ((AbsListView) target).scrollListBy(distance);
        } else {
            target.scrollBy(0, distance);
        }
    }

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner) {
                return child;
            }
        }
        return null;
    }

    private static boolean isScrollingView(View view) {
        return view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView;
    }

    /** The content if it scrolls, else the first visible scrolling view inside it (breadth first). */
    private View findScrollTarget() {
        View content = contentView();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            if (isScrollingView(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    /** Adds a scroll listener (once) to every scrolling view inside the content. */
    private void watchScrollingViews() {
        View content = contentView();
        if (content == null) {
            return;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (isScrollingView(view)) {
                watch(view);
            }
            if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AbsListView)) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
    }

    private void watch(View view) {
        if (!mWatched.add(view)) {
            return;
        }
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    onContentScrolled(recyclerView);
                }
            });
        } else {
            view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    onContentScrolled(v);
                }
            });
        }
    }
}
