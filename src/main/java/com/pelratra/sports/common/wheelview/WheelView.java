/*
 * Shows a vertical wheel picker whose item views come from a WheelViewAdapter and are held in an
 * internal LinearLayout that is not a child in the view tree; the wheel measures, lays out and
 * draws that layout itself inside onDraw. A drag calls doScroll directly, while a fling or a tap
 * on another row starts the Scroller and posts the animation runnable, which feeds doScroll the
 * scroller's per-frame change until it stops. justify then snaps to the nearest whole row, and
 * finishScrolling clears the offset and tells the scroll listeners. doScroll turns whole rows
 * passed into a new current item through moveTo, which refreshes the row views with updateItems
 * before the change listeners run. currentItem, firstItem, scrollingOffset and lastScrollY are
 * shared by all these steps, and an adapter change goes through dataObserver to clearItems.
 */
package com.pelratra.sports.common.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.pelratra.sports.common.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. The item views come from a {@link WheelViewAdapter}; the current item
 * sits in the middle between two lines, and dragging or flinging turns the wheel, which always
 * settles on a whole item. A cyclic wheel runs on from its last item to its first.
 */
public class WheelView extends View {

    /**
     * Rows shown when setVisibleItems is never called; with 5, updateItems keeps 7 views, from the
     * current position minus 3 to plus 3.
     */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /**
     * Milliseconds given to the Scroller for a snap in justify and for turning a tapped row into
     * the middle.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /**
     * The item views of the positions around the current item, one under the other. Positions
     * are not wrapped, so a cyclic wheel may show the same index twice. firstItem is the
     * position of the first child.
     */
    private final LinearLayout itemsLayout;
    private int firstItem;
    /**
     * Views of positions that had an adapter item, handed back to getItem; blank views go to
     * recycledEmptyItems and back to getEmptyItem.
     */
    private final List<View> recycledItems = new LinkedList<>();
    private final List<View> recycledEmptyItems = new LinkedList<>();
    /**
     * Height of the first measured row, 0 until a measure gives a positive value; getItemHeight
     * falls back to the view's height divided by visibleItems until then.
     */
    private int itemHeight = 0;

    /** How far the items are pulled down (positive) or up from their resting place, in pixels. */
    private int scrollingOffset;
    /**
     * True from onScrollingStarted to onScrollingFinished, so a drag followed by a fling and a
     * snap sends each listener only one start and one finish.
     */
    private boolean isScrollingPerformed;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * The scroller's Y at the last animation frame; every scroller run starts at 0, so this is
     * reset to 0 before each one, or the first frame would jump.
     */
    private int lastScrollY;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * Any adapter change drops the row views, so the next measure or draw rebuilds them from the
     * adapter's new data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearItems();
        }

        @Override
        public void onInvalidated() {
            clearItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Long press is off so that pressing and holding before dragging still delivers onScroll
        // to the wheel.
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(ContextCompat.getColor(context, R.color.picker_line));
        // At least one pixel, otherwise one dp at the screen's density.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Without this, changes in the old adapter would keep clearing this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views of the old adapter can't be handed to the new one.
        itemsLayout.removeAllViews();
        recycledItems.clear();
        recycledEmptyItems.clear();
        // The children are already gone, so nothing is recycled here; the call still brings
        // currentItem into the new adapter's range and lays the wheel out again.
        clearItems();
    }

    public void setVisibleItems(int count) {
        // Counts below 1 become 1, which also keeps getItemHeight's fallback from dividing by
        // zero.
        visibleItems = Math.max(1, count);
        clearItems();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        clearItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to the item at once. A cyclic wheel wraps the index round; on other wheels an index
     * out of range is ignored.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = wrap(index, count);
        }
        // An animation frame still posted then sees no movement, and with the offset at 0 its
        // justify step only ends the scrolling.
        scroller.forceFinished(true);
        scrollingOffset = 0;
        moveTo(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // The double modulo maps negatives too: wrap(-1, 5) is 4 and wrap(7, 5) is 2.
        return ((index % count) + count) % count;
    }

    /**
     * Makes index current. The item views are brought up to date before the listeners run, so
     * a listener that looks at the adapter's views sees the ones around the new item.
     */
    private void moveTo(int index) {
        // The same index sends no change event.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        updateItems();
        // Listeners run over a copy, so one may add a listener during its callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /** Gives all item views back and lays the wheel out again. */
    private void clearItems() {
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            // Each child is recycled with the position it showed, so views of real items and blank
            // views go back to their own lists.
            recycle(itemsLayout.getChildAt(i), firstItem + i);
        }
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        // When the adapter shrank, a cyclic wheel wraps the index (7 of 5 items becomes 2) and any
        // other wheel takes its last item.
        if (count > 0 && currentItem >= count) {
            currentItem = isCyclic ? wrap(currentItem, count) : count - 1;
        }
        requestLayout();
        invalidate();
    }

    private boolean isValidPosition(int position) {
        int count = getItemsCount();
        // On a cyclic wheel every position is valid whenever there is at least one item.
        return count > 0 && (isCyclic || (position >= 0 && position < count));
    }

    private void recycle(View view, int position) {
        if (isValidPosition(position)) {
            recycledItems.add(view);
        } else {
            recycledEmptyItems.add(view);
        }
    }

    private View itemView(int position) {
        int count = getItemsCount();
        View view = null;
        if (isValidPosition(position)) {
            View cached = recycledItems.isEmpty() ? null : recycledItems.remove(0);
            // The adapter is given the wrapped index; it may return null, and then a blank view is
            // made instead.
            view = viewAdapter.getItem(wrap(position, count), cached, itemsLayout);
        }
        if (view == null) {
            View cached = recycledEmptyItems.isEmpty() ? null : recycledEmptyItems.remove(0);
            view = viewAdapter.getEmptyItem(cached, itemsLayout);
        }
        if (view == null) {
            // A bare view keeps the row count right when the adapter returns null even for the
            // blank item.
            view = new View(getContext());
        }
        // addView throws on a view that still has a parent, and the adapter may hand back a view
        // held elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Keeps one view for each position from half the visible items (and one more) above the
     * current item to as many below it. Views that stay in range are kept as they are; the
     * others are recycled, and new positions get views from the adapter.
     */
    private void updateItems() {
        if (getItemsCount() == 0) {
            return;
        }
        // One row more than half on each side, so the row sliding in during a scroll already
        // exists; with 5 visible rows and current item 10 the range is 7 to 13.
        int half = visibleItems / 2 + 1;
        int first = currentItem - half;
        int last = currentItem + half;
        int oldCount = itemsLayout.getChildCount();
        int oldLast = firstItem + oldCount - 1;
        // With no overlap, as when the current item jumps from 10 to 20, the whole range is
        // rebuilt.
        if (oldCount == 0 || first > oldLast || last < firstItem) {
            for (int i = oldCount - 1; i >= 0; i--) {
                recycle(itemsLayout.getChildAt(i), firstItem + i);
            }
            itemsLayout.removeAllViews();
            for (int p = first; p <= last; p++) {
                itemsLayout.addView(itemView(p));
            }
            firstItem = first;
            return;
        }
        // Trimming comes before adding, so views of dropped positions can be reused at once;
        // moving from 10 to 11 drops position 7 and adds position 14.
        while (firstItem < first) {
            recycle(itemsLayout.getChildAt(0), firstItem);
            itemsLayout.removeViewAt(0);
            firstItem++;
        }
        while (oldLast > last) {
            recycle(itemsLayout.getChildAt(itemsLayout.getChildCount() - 1), oldLast);
            itemsLayout.removeViewAt(itemsLayout.getChildCount() - 1);
            oldLast--;
        }
        while (firstItem > first) {
            firstItem--;
            itemsLayout.addView(itemView(firstItem), 0);
        }
        while (oldLast < last) {
            oldLast++;
            itemsLayout.addView(itemView(oldLast));
        }
    }

    private void measureItems(int width) {
        // Width 0 lets rows report their natural width; the unspecified height makes the layout as
        // tall as all its rows.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            // Only the first row sets the height, and drawing and scrolling treat every row as
            // this tall.
            int h = itemsLayout.getChildAt(0).getMeasuredHeight();
            if (h > 0) {
                itemHeight = h;
            }
        }
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        int h = getHeight() / visibleItems;
        // Never returns less than 1, so the divisions in doScroll and onSingleTapUp always have a
        // nonzero divisor.
        return h > 0 ? h : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are brought up to date first so the measured width covers the rows around the
        // current item.
        updateItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Rows measured at their natural width give the widest one for a width that is not
            // fixed.
            measureItems(0);
            width = Math.max(itemsLayout.getMeasuredWidth() + padH, getSuggestedMinimumWidth());
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        // Measured again at the final content width so rows that fill their parent take that
        // width.
        measureItems(Math.max(0, width - padH));

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Rows 40 pixels high with 5 visible rows and no padding give 200.
            height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                    getSuggestedMinimumHeight());
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        updateItems();
        // Views added while scrolling have not been measured yet.
        int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        measureItems(width);
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());

        int h = getItemHeight();
        float centerTop = (getHeight() - h) / 2f;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // With height 200 and rows 40 high, centerTop is 80; current item 10 with firstItem 7 is
        // child 3 at y 120, so the shift of -40 puts its top at 80, moved further by the scroll
        // offset.
        canvas.translate(getPaddingLeft(), centerTop - (currentItem - firstItem) * h + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        // The two lines mark the middle row across the full width, drawn after restore so the
        // padding clip doesn't cut them.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // The touch is consumed even when nothing can move, so it doesn't reach views
            // underneath.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release after a plain drag, or a tap on the middle row, is not handled by the
        // detector, so the wheel snaps here unless the scroller is already running.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
                // Dropping the posted frame keeps its justify step from running in the middle of
                // the new drag.
                removeCallbacks(animation);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the previous Y minus the current one, so a finger moving down gives a
            // positive delta and pulls the rows down.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            startScrolling();
            lastScrollY = 0;
            // Limits a fling's travel: rows 40 high and 20 items give at most 800 pixels either
            // way.
            int max = getItemHeight() * Math.max(getItemsCount(), visibleItems);
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
            postOnAnimation(animation);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int h = getItemHeight();
            float centerTop = (getHeight() - h) / 2f;
            // With height 200, rows 40 high and no offset, centerTop is 80 and a tap at y 130
            // gives floor(50 / 40) = 1, the row below the middle.
            int rel = (int) Math.floor((e.getY() - centerTop - scrollingOffset) / h);
            int position = currentItem + rel;
            if (rel == 0 || !isValidPosition(position)) {
                return false;
            }
            // Turns the tapped item into the middle.
            startScrolling();
            lastScrollY = 0;
            // For the row below, the scroll is -40 pixels, which doScroll turns into one row
            // passed and an offset of 0.
            scroller.startScroll(0, 0, 0, -rel * h - scrollingOffset, JUSTIFY_DURATION);
            postOnAnimation(animation);
            return true;
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // When the scroller stops, justify snaps to a row; after a snap the offset is already
            // 0, so that justify ends the scrolling.
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Scrolls to the nearest whole item, or ends the scrolling when already there. */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        int distance = -offset;
        // With rows 40 high, an offset of 25 is past 20 and scrolls 15 more to a whole row, while
        // an offset of 10 scrolls back by 10.
        if (offset > h / 2) {
            distance = h - offset;
        } else if (offset < -h / 2) {
            distance = -h - offset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postOnAnimation(animation);
    }

    private void finishScrolling() {
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Moves the items by delta pixels (down when positive). Each whole item passed makes the
     * one before (or after) current. A wheel that is not cyclic stops half an item past its
     * first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        scrollingOffset += delta;
        // Integer division truncates toward zero: with rows 40 high an offset of 95 passes 2 rows
        // and leaves 15, and -50 passes -1 and leaves -10.
        int passed = scrollingOffset / h;
        int position = currentItem - passed;
        if (isCyclic) {
            position = wrap(position, count);
        } else if (position < 0) {
            // Past the first item, only the rows up to it count as passed: current 1 with 3 rows
            // passed stops at 0 and keeps the rest as offset.
            passed = currentItem;
            position = 0;
        } else if (position >= count) {
            passed = currentItem - (count - 1);
            position = count - 1;
        }
        int offset = scrollingOffset - passed * h;
        if (!isCyclic) {
            // The offset is capped at half a row past the end rows.
            if (position == 0 && offset > h / 2) {
                offset = h / 2;
            } else if (position == count - 1 && offset < -h / 2) {
                offset = -h / 2;
            }
        }
        scrollingOffset = offset;
        // The offset is stored before moveTo, so change listeners see the remaining offset.
        moveTo(position);
        invalidate();
    }
}
