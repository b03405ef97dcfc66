/*
 * The thumb position is one float, thumbFraction. onDraw reads it; drags in onTouchEvent change
 * it, and so does the short animation in animateThumb. The open state changes only in setOpen,
 * which a released drag and performClick both go through, so the listener hears only real changes.
 * A move past the touch slop turns the gesture into a drag; anything shorter is a tap. The view
 * asks for 48×28 dp unless the parent fixes its size.
 */
package com.pelratra.sports.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.pelratra.sports.common.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it; the thumb can also
 * be slid, and the switch takes the side it is let go on. Starts off. Each change of state is
 * reported to the {@link SlideListener} with this view, so one listener can tell several
 * switches apart by id.
 */
public class SlideSwitchButton extends View {

    /**
     * Wanted size in dp, used whenever the measure spec is not EXACTLY.
     */
    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final int colorOn;
    private final int colorOff;
    /**
     * Movements shorter than this count as a tap, not a drag.
     */
    private final int touchSlop;

    private boolean isOpen = false;
    /** Thumb place from 0 (off, left) to 1 (on, right). */
    private float thumbFraction = 0f;
    /**
     * downX and downFraction are captured at ACTION_DOWN so a drag moves the thumb relative to
     * where it started.
     */
    private float downX;
    private float downFraction;
    private boolean isDragging;
    /**
     * Kept so that a new animation or the start of a drag can cancel the one running; otherwise it
     * would keep overwriting thumbFraction.
     */
    private ValueAnimator animator;
    private SlideListener mSlideListener;

    public SlideSwitchButton(Context context) {
        this(context, null);
    }

    public SlideSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorOn = ContextCompat.getColor(context, R.color.switch_track_on);
        colorOff = ContextCompat.getColor(context, R.color.switch_track_off);
        thumbPaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setSlideListener(SlideListener listener) {
        this.mSlideListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        // Nothing is drawn when the padding leaves no room, which also keeps the radius from going
        // negative.
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2;
        trackRect.set(left, top, right, bottom);
        // The colour follows the thumb's half, so it changes mid-drag as the thumb crosses 0.5,
        // before the release decides the state.
        trackPaint.setColor(thumbFraction >= 0.5f ? colorOn : colorOff);
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint);
        // Gap between the thumb and the track edge, at least 1 px: a height of 56 px gives 4 px
        // and a thumb radius of 24 px.
        float inset = Math.max(1f, height / 14);
        // The thumb's centre moves from left + radius to right - radius. For 96×56 px that is 40
        // px of travel.
        float travel = Math.max(0f, right - left - height);
        float cx = left + radius + travel * thumbFraction;
        canvas.drawCircle(cx, top + radius, radius - inset, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The same travel as onDraw, worked out from the view size and padding; the floor of 1
        // keeps the division in the drag step finite.
        float travel = Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - getHeight() + getPaddingTop() + getPaddingBottom());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downFraction = thumbFraction;
                isDragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture, so a sideways drag stays
                    // with the switch.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true on DOWN is what brings the MOVE and UP events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // The drag starts only once the finger has moved past the slop. The running
                // animation is cancelled at that point so it cannot fight the finger.
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                if (isDragging) {
                    // The new position is relative to the start and clamped to 0..1: with 40 px of
                    // travel, starting at 0, a 30 px move gives 0.75.
                    thumbFraction = Math.max(0f, Math.min(1f, downFraction + dx / travel));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    isDragging = false;
                    // The release decides by halfway: 0.75 opens the switch and animates the thumb
                    // the rest of the way.
                    setOpen(thumbFraction >= 0.5f);
                } else {
                    // A tap without a drag goes through performClick, which flips the state.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // A cancelled gesture sends the thumb back to the current state's side without
                // telling the listener.
                animateThumb(isOpen ? 1f : 0f);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // super.performClick runs any OnClickListener before the flip, so that listener still sees
        // the old state.
        setOpen(!isOpen);
        return handled;
    }

    /** Moves the thumb to the state's side and tells the listener when the state changed. */
    private void setOpen(boolean open) {
        // The animation runs even when the state is unchanged, so a drag released on its starting
        // side snaps back.
        animateThumb(open ? 1f : 0f);
        if (open != isOpen) {
            isOpen = open;
            if (mSlideListener != null) {
                mSlideListener.openState(isOpen, this);
            }
        }
    }

    private void animateThumb(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current thumbFraction lets an interrupted animation or drag continue
        // smoothly from where the thumb is.
        animator = ValueAnimator.ofFloat(thumbFraction, target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Called with the new state and this view, from setOpen only.
     */
    public interface SlideListener {
        void openState(boolean isOpen, View view);
    }
}
