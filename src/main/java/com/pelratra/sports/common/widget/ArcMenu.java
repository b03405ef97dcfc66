/*
 * Keeps the first child in the bottom-right corner inside the padding and places every other child
 * on a quarter circle of fixed radius centred on that child. The open flag is shared: the main
 * button's click flips it, and every other child is then set VISIBLE or INVISIBLE. onFinishInflate
 * wires the click listener and sets the starting visibility, so only the children present after
 * inflation get that setup. onMeasure reserves the radius plus the largest child, and onLayout
 * recomputes every position on each pass.
 */
package com.pelratra.sports.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Floating arc menu. The first child is the main button, kept in the bottom-right corner; the
 * other children are the menu items, hidden until the main button is tapped and then shown
 * fanned out on a quarter circle around it, from its left to above it. Tapping the main button
 * again folds them away.
 */
public class ArcMenu extends ViewGroup implements View.OnClickListener {

    /**
     * Radius of the arc in dp; the constructor converts it to pixels once.
     */
    private static final int RADIUS_DP = 100;

    /**
     * Pixel radius, truncated by the int cast: 100 dp at density 1.5 gives 150 px, and at density
     * 2 gives 200 px.
     */
    private final int mRadius;
    private boolean mOpen = false;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = (int) (RADIUS_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(this);
        }
        for (int i = 1; i < getChildCount(); i++) {
            // INVISIBLE rather than GONE keeps the items in measurement and layout
            // (measureChildren skips only GONE children), so opening or closing never changes the
            // menu's size.
            getChildAt(i).setVisibility(mOpen ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The flag flips whatever view v is; the main button is the only view given this listener.
        mOpen = !mOpen;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mOpen ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxWidth = Math.max(maxWidth, getChildAt(i).getMeasuredWidth());
            maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
        }
        // Room for a child centred on the far end of the arc: radius 200 px, widest child 96 px
        // and no padding give 296 px.
        int width = mRadius + maxWidth + getPaddingLeft() + getPaddingRight();
        int height = mRadius + maxHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize takes the parent's size when it is EXACTLY, and otherwise caps the wanted
        // size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View main = getChildAt(0);
        // Layout coordinates are relative to this view, so r - l is its width.
        int mainRight = r - l - getPaddingRight();
        int mainBottom = b - t - getPaddingBottom();
        main.layout(mainRight - main.getMeasuredWidth(), mainBottom - main.getMeasuredHeight(), mainRight, mainBottom);
        // The arc is centred on the main button's centre, not on its corner.
        int centerX = mainRight - main.getMeasuredWidth() / 2;
        int centerY = mainBottom - main.getMeasuredHeight() / 2;

        int items = getChildCount() - 1;
        for (int i = 0; i < items; i++) {
            View item = getChildAt(i + 1);
            // Angle 0 points left of the centre and π/2 points straight up, with items spread
            // evenly between. Three items get 0°, 45° and 90°; a single item sits at 45°, which
            // also avoids dividing by zero.
            double angle = items == 1 ? Math.PI / 4 : Math.PI / 2 * i / (items - 1);
            // Subtracting the cosine and sine moves the point left and up. At 90° x stays at the
            // centre and y rises by the full radius.
            int x = centerX - (int) (mRadius * Math.cos(angle));
            int y = centerY - (int) (mRadius * Math.sin(angle));
            int w = item.getMeasuredWidth();
            int h = item.getMeasuredHeight();
            // Centres the item on its point on the arc.
            item.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }
}
