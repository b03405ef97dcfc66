/*
 * Reserves space around each RecyclerView item and paints coloured bars in that space, with the
 * layout for each item supplied by the abstract getDivider. getItemOffsets insets each enabled
 * side by that side's line width. onDraw asks again for every visible child and draws up to four
 * rectangles just outside the child's margins, so the bars fill the reserved insets. A single
 * Paint is shared across all draws, and its colour is reset before each rectangle.
 */
package com.pelratra.sports.common.itemdecoraton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * The shared fill Paint; each draw helper sets its colour just before drawing.
     */
    private Paint mPaint;

    public BaseItemDecoration(Context context) {
        this.context = context;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // This is the layout position. getItemOffsets passes the same value, so both ask
            // getDivider about the same item.
            int adapterPosition = layoutParams.getViewLayoutPosition();
            // getDivider runs for every visible child on every draw pass.
            Divider divider = getDivider(adapterPosition);
            // 左边分割线
            if (divider.getLeftSideLine().isHave()) {
                int lineSideWidth = divider.getLeftSideLine().getWidthPx();
                int lineStartPaddingPx = divider.getLeftSideLine().getStartPaddingPx();
                int lineEndPaddingPx = divider.getLeftSideLine().getEndPaddingPx();
                drawChildLeftVertical(childView, c, parent, divider.getLeftSideLine().getColor(), lineSideWidth, lineStartPaddingPx, lineEndPaddingPx);
            }

            // 上部分割线
            if (divider.getTopSideLine().isHave()) {
                int lineSideWidth = divider.getTopSideLine().getWidthPx();
                int lineStartPaddingPx = divider.getTopSideLine().getStartPaddingPx();
                int lineEndPaddingPx = divider.getTopSideLine().getEndPaddingPx();
                drawChildTopHorizontal(childView, c, parent, divider.topSideLine.getColor(), lineSideWidth, lineStartPaddingPx, lineEndPaddingPx);
            }

            // 右边分割线
            if (divider.getRightSideLine().isHave()) {
                int lineSideWidth = divider.getRightSideLine().getWidthPx();
                int lineStartPaddingPx = divider.getRightSideLine().getStartPaddingPx();
                int lineEndPaddingPx = divider.getRightSideLine().getEndPaddingPx();
                drawChildRightVertical(childView, c, parent, divider.getRightSideLine().getColor(), lineSideWidth, lineStartPaddingPx, lineEndPaddingPx);
            }

            //底部部分割线
            if (divider.getBottomSideLine().isHave()) {
                int lineSideWidth = divider.getBottomSideLine().getWidthPx();
                int lineStartPaddingPx = divider.getBottomSideLine().getStartPaddingPx();
                int lineEndPaddingPx = divider.getBottomSideLine().getEndPaddingPx();
                drawChildBottomHorizontal(childView, c, parent, divider.getBottomSideLine().getColor(), lineSideWidth, lineStartPaddingPx, lineEndPaddingPx);
            }
        }
    }

    /**
     * 底部水平方向
     *
     * @param childView
     * @param c
     * @param parent
     * @param color
     * @param lineSideWidth
     * @param startPadding
     * @param endPadding
     */
    private void drawChildBottomHorizontal(View childView, Canvas c, RecyclerView parent, int color, int lineSideWidth, int startPadding, int endPadding) {

        // A positive start padding moves the bar's start inward by that amount. Zero or a negative
        // value extends it outward by lineSideWidth to cover the corner. For example, with width
        // 10 and both paddings 0, the bar runs from 10px left of the left margin to 10px right of
        // the right margin.
        int startPaddingPx = startPadding > 0 ? startPadding : -lineSideWidth;
        int endPaddingPx = endPadding > 0 ? -endPadding : lineSideWidth;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
        int left = childView.getLeft() - layoutParams.leftMargin + startPaddingPx;
        int right = childView.getRight() + layoutParams.rightMargin + endPaddingPx;
        // The bar begins at the outer edge of the bottom margin and is lineSideWidth tall,
        // matching the bottom inset from getItemOffsets.
        int top = childView.getBottom() + layoutParams.bottomMargin;
        int bottom = top + lineSideWidth;

        mPaint.setColor(color);
        c.drawRect(left, top, right, bottom, mPaint);
    }

    /**
     * 顶部水平方向
     *
     * @param childView
     * @param c
     * @param parent
     * @param color
     * @param lineSideWidth
     * @param startPadding
     * @param endPadding
     */
    private void drawChildTopHorizontal(View childView, Canvas c, RecyclerView parent, int color, int lineSideWidth, int startPadding, int endPadding) {

        int startPaddingPx = startPadding > 0 ? startPadding : -lineSideWidth;
        int endPaddingPx = endPadding > 0 ? -endPadding : lineSideWidth;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
        int left = childView.getLeft() - layoutParams.leftMargin + startPaddingPx;
        int right = childView.getRight() + layoutParams.rightMargin + endPaddingPx;
        // The bar ends at the outer edge of the top margin and extends lineSideWidth upward into
        // the top inset.
        int bottom = childView.getTop() - layoutParams.topMargin;
        int top = bottom - lineSideWidth;

        mPaint.setColor(color);
        c.drawRect(left, top, right, bottom, mPaint);
    }

    /**
     * 左边垂直方向
     *
     * @param childView
     * @param c
     * @param parent
     * @param color
     * @param lineSideWidth
     * @param startPadding
     * @param endPadding
     */
    private void drawChildLeftVertical(View childView, Canvas c, RecyclerView parent, int color, int lineSideWidth, int startPadding, int endPadding) {

        // The padding rules match the horizontal case but apply along the vertical axis.
        int startPaddingPx = startPadding > 0 ? startPadding : -lineSideWidth;
        int endPaddingPx = endPadding > 0 ? -endPadding : lineSideWidth;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
        int top = childView.getTop() - layoutParams.topMargin + startPaddingPx;
        int bottom = childView.getBottom() + layoutParams.bottomMargin + endPaddingPx;
        // The bar's right edge sits at the outer edge of the left margin, and the bar extends
        // lineSideWidth leftward into the left inset.
        int right = childView.getLeft() - layoutParams.leftMargin;
        int left = right - lineSideWidth;

        mPaint.setColor(color);
        c.drawRect(left, top, right, bottom, mPaint);
    }

    /**
     * 右边垂直方向
     *
     * @param childView
     * @param c
     * @param parent
     * @param color
     * @param lineSideWidth
     * @param startPadding
     * @param endPadding
     */
    private void drawChildRightVertical(View childView, Canvas c, RecyclerView parent, int color, int lineSideWidth, int startPadding, int endPadding) {

        int startPaddingPx = startPadding > 0 ? startPadding : -lineSideWidth;
        int endPaddingPx = endPadding > 0 ? -endPadding : lineSideWidth;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
        int top = childView.getTop() - layoutParams.topMargin + startPaddingPx;
        int bottom = childView.getBottom() + layoutParams.bottomMargin + endPaddingPx;
        // The bar starts at the outer edge of the right margin and extends lineSideWidth into the
        // right inset.
        int left = childView.getRight() + layoutParams.rightMargin;
        int right = left + lineSideWidth;

        mPaint.setColor(color);
        c.drawRect(left, top, right, bottom, mPaint);

    }

    /**
     * Each enabled side is inset by its line width and each disabled side by 0. For example, a
     * bottom-only line of width 10 gives (0, 0, 0, 10).
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int adapterPosition = layoutParams.getViewLayoutPosition();
        Divider divider = getDivider(adapterPosition);
        if (divider == null) {
            // A null divider is replaced by whatever a fresh DividerBuilder creates.
            divider = new DividerBuilder().create();
        }

        int left = 0;
        if (divider.getLeftSideLine().isHave()) {
            int lineSideWidth = divider.getLeftSideLine().getWidthPx();
            left = lineSideWidth;
        }

        int top = 0;
        if (divider.getTopSideLine().isHave()) {
            int lineSideWidth = divider.getTopSideLine().getWidthPx();
            top = lineSideWidth;
        }

        int right = 0;
        if (divider.getRightSideLine().isHave()) {
            int lineSideWidth = divider.getRightSideLine().getWidthPx();
            right = lineSideWidth;
        }

        int bottom = 0;
        if (divider.getBottomSideLine().isHave()) {
            int lineSideWidth = divider.getBottomSideLine().getWidthPx();
            bottom = lineSideWidth;
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * Called with the item's layout position from both getItemOffsets and onDraw.
     */
    public abstract Divider getDivider(int layoutAdapterPosition);
}
