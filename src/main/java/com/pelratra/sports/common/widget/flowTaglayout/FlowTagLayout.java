/*
 * Any adapter change goes through the observer to reloadData, which rebuilds every child and
 * resets the selection. The selection lives in mCheckedTagArray, keyed by position and mirrored in
 * each child's selected flag; onTagClicked keeps the two in step. onMeasure and onLayout apply the
 * same wrapping test, so lines break at the same children. The check mode is read in reloadData
 * for the initial selection, so set it before setAdapter.
 */
package com.pelratra.sports.common.widget.flowTaglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays the adapter's views out left to right, starting a new line when the next one doesn't fit
 * (流式标签布局). The check mode says what a tap on a tag does: nothing
 * ({@link #FLOW_TAG_CHECKED_NONE}), select that one tag ({@link #FLOW_TAG_CHECKED_SINGLE}) or
 * select and unselect tags freely ({@link #FLOW_TAG_CHECKED_MULTI}). Selected tags are
 * setSelected(true), so a selector background shows them. An adapter that implements
 * {@link OnInitSelectedPosition} chooses the tags selected when the data loads.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Selection by adapter position; cleared and refilled on every reload.
     */
    private final SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();

    /**
     * Both a change and an invalidation rebuild all the tags.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int tagMode) {
        // Triggers no reload and clears nothing. The new mode applies to later taps and to the
        // initial selection on the next reload.
        this.mTagCheckMode = tagMode;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops changes in the old adapter from rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        mCheckedTagArray.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Final copy of the index for the click listener to capture.
            final int position = i;
            // No view is reused: every reload asks the adapter for fresh views.
            final View child = mAdapter.getView(i, null, this);
            // In single mode only the first position the adapter reports stays selected, because
            // indexOfValue finds an earlier true. If the adapter reports 1 and 3, only 1 is
            // selected; in multi mode both are.
            boolean selected = mTagCheckMode != FLOW_TAG_CHECKED_NONE
                    && mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)
                    && (mTagCheckMode == FLOW_TAG_CHECKED_MULTI || mCheckedTagArray.indexOfValue(true) < 0);
            mCheckedTagArray.put(i, selected);
            child.setSelected(selected);
            addView(child);
            // This replaces any click listener the adapter set on the tag view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(child, position);
                }
            });
        }
    }

    private void onTagClicked(View child, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // Tapping the tag already selected in single mode unselects it, leaving none selected.
            boolean select = !mCheckedTagArray.get(position);
            // Clears every entry and every view before selecting the tapped one.
            for (int i = 0; i < getChildCount(); i++) {
                mCheckedTagArray.put(i, false);
                getChildAt(i).setSelected(false);
            }
            mCheckedTagArray.put(position, select);
            child.setSelected(select);
        } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            // In multi mode each tap toggles only that tag.
            boolean select = !mCheckedTagArray.get(position);
            mCheckedTagArray.put(position, select);
            child.setSelected(select);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing wraps, and all tags sit on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width spec, less padding and margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than the line on a line of its own rather
            // than leaving an empty line before it. With a limit of 300 and widths 120, 120 and
            // 120, the third child breaks to a second line.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last line is closed here because the loop only closes a line when a later child
        // overflows it.
        widest = Math.max(widest, lineWidth);
        height += lineHeight;

        // An EXACTLY width is kept as given; otherwise the widest line plus padding is used,
        // capped by any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The same test as onMeasure, applied to the laid-out width, so children wrap exactly
            // as they were measured.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            // Margins shift the child inside the slot reserved for it.
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children must carry MarginLayoutParams because onMeasure and onLayout cast to that type;
        // these overrides make sure they do.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
