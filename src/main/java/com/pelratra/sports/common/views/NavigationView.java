/*
 * A checkable tab item built entirely in code. A FrameLayout holds a vertical column: a top row
 * with an image and a small message badge pinned to its upper right, then a text label. init reads
 * the styled attributes, builds the views, applies colors, the image and the badge, and finally
 * sets the initial checked state. Being checked adds state_checked to the drawable state.
 * drawableStateChanged then re-resolves the label colors and the image for that state. setChecked
 * broadcasts first to the public listener, then to the widget listener that NavigationGroup
 * installs, with mBroadcasting blocking nested broadcasts.
 */
package com.pelratra.sports.common.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratra.sports.common.R;

@SuppressWarnings("unused")
public class NavigationView extends FrameLayout implements Checkable {

    private boolean mChecked = false;
    private boolean mBroadcasting = false;

    private Drawable mImgDrawable = null;
    private OnCheckedChangeListener mOnCheckedChangeListener = null;
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener = null;

    private RelativeLayout mTopContainerRl;
    private LinearLayout mContentLl;
    private ImageView mNavImgView;
    private TextView mNavTextView;
    private TextView mMsgTextView;

    private ColorStateList mNavTextColor;
    private ColorStateList mMsgTextColor;

    /**
     * Merged into the drawable state while checked, so color and drawable selectors keyed on
     * state_checked match.
     */
    private int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Fallback pixel values used when the matching attribute is absent. They are applied as raw
     * px, not scaled by density.
     */
    private int mDefPadding = 8 * 1;
    private int mDefNavTextSize = 14 * 3;
    private int mDefNavTextColor = Color.parseColor("#333333");
    private int mDefMsgTextSize = 12 * 3;
    private int mDefMsgTextColor = Color.parseColor("#666666");
    private int mDefImgSize = 24 * 3;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Every attribute is read before the child views exist; the colors and drawables are
        // applied after the views are built.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationView, defStyleAttr, 0);
        mImgDrawable = typedArray.getDrawable(R.styleable.NavigationView_imgDrawable);
        if (mImgDrawable != null) {
            mImgDrawable.setCallback(this);
        }
        Drawable msgBackground = typedArray.getDrawable(R.styleable.NavigationView_msgBackground);
        if (msgBackground != null) {
            msgBackground.setCallback(this);
        }

        int imgWidth = typedArray.getDimensionPixelSize(R.styleable.NavigationView_imgWidth, mDefImgSize);
        int imgHeight = typedArray.getDimensionPixelSize(R.styleable.NavigationView_imgHeight, mDefImgSize);
        int imgOffsetTop = typedArray.getDimensionPixelSize(R.styleable.NavigationView_imgOffsetTop, 0);
        int imgOffsetBottom = typedArray.getDimensionPixelSize(R.styleable.NavigationView_imgOffsetBottom, 0);

        String navText = typedArray.getString(R.styleable.NavigationView_navText);
        mNavTextColor = typedArray.getColorStateList(R.styleable.NavigationView_navTextColor);
        int navTextSize = typedArray.getDimensionPixelSize(R.styleable.NavigationView_navTextSize, mDefNavTextSize);
        String msgText = typedArray.getString(R.styleable.NavigationView_msgText);
        mMsgTextColor = typedArray.getColorStateList(R.styleable.NavigationView_msgTextColor);
        int msgTextSize = typedArray.getDimensionPixelSize(R.styleable.NavigationView_msgTextSize, mDefMsgTextSize);
        int msgPaddingLeftRight = typedArray.getDimensionPixelSize(R.styleable.NavigationView_msgPaddingLR, mDefPadding);
        int msgPaddingTopBottom = typedArray.getDimensionPixelSize(R.styleable.NavigationView_msgPaddingTB, 0);

        boolean checked = typedArray.getBoolean(R.styleable.NavigationView_checked, false);

        // A missing msgType attribute falls back to NUM.
        int msgType = typedArray.getInteger(R.styleable.NavigationView_msgType, MsgType.NUM);

        typedArray.recycle();

        // Without clickable, taps would not reach performClick, so the item would never toggle.
        setClickable(true);

        mContentLl = new LinearLayout(context);
        mContentLl.setOrientation(LinearLayout.VERTICAL);
        mContentLl.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.gravity = Gravity.CENTER;
        addView(mContentLl, contentLp);

        mTopContainerRl = new RelativeLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentLl.addView(mTopContainerRl, llp);

        mNavImgView = new ImageView(context);
        // The image needs an id because the badge's RIGHT_OF and ALIGN_TOP rules refer to it.
        mNavImgView.setId(R.id.navImg);
        RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        layoutParamsImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTopContainerRl.addView(mNavImgView, layoutParamsImg);

        mMsgTextView = new TextView(context);
        mMsgTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParamsMsg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsMsg.addRule(RelativeLayout.RIGHT_OF, mNavImgView.getId());
        layoutParamsMsg.addRule(RelativeLayout.ALIGN_TOP, mNavImgView.getId());

        mTopContainerRl.addView(mMsgTextView, layoutParamsMsg);


        mNavTextView = new TextView(context);
        mNavTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llpNavText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentLl.addView(mNavTextView, llpNavText);

        // COMPLEX_UNIT_PX because getDimensionPixelSize already converted the attribute to pixels.
        mNavTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, navTextSize);
        if (TextUtils.isEmpty(navText)) {
            mNavTextView.setVisibility(View.GONE);
        } else {
            mNavTextView.setVisibility(View.VISIBLE);
        }
        mNavTextView.setText(navText);

        if (null != mNavTextColor) {
            setNavTextColor(mNavTextColor);
        }
        if (null != mImgDrawable) {
            // mImgDrawable is cleared first because setImgDrawable does nothing when given the
            // current drawable. Without this, the image would never reach mNavImgView.
            Drawable imgDrawable = mImgDrawable;
            mImgDrawable = null;
            setImgDrawable(imgDrawable);
        }

        // These params are already attached to the image view, so the margins apply from the next
        // layout pass.
        layoutParamsImg.topMargin = imgOffsetTop;
        layoutParamsImg.bottomMargin = imgOffsetBottom;

        if (null != mMsgTextColor) {
            setMsgTextColor(mMsgTextColor);
        }
        if (null != msgBackground) {
            setMsgBackground(msgBackground);
        }

        mMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgTextSize);
        // The minimum width and height both equal the font height plus the top and bottom padding,
        // so a single character gives a square badge. Example: a font height of 16 px with
        // paddingTB 2 gives a 20 by 20 minimum.
        Paint.FontMetricsInt fontMetricsInt = mMsgTextView.getPaint().getFontMetricsInt();
        int twoPadding = 2 * msgPaddingTopBottom;
        int fontHeight = (fontMetricsInt.bottom - fontMetricsInt.top) + twoPadding;

        mMsgTextView.setPadding(msgPaddingLeftRight, msgPaddingTopBottom, msgPaddingLeftRight, msgPaddingTopBottom);
        mMsgTextView.setMinWidth(fontHeight);
        mMsgTextView.setMinHeight(fontHeight);
        // A negative left margin pulls the badge 16 px back over the image's right edge.
        layoutParamsMsg.leftMargin = -16;

        // NUM and DOT hide the badge for empty text or "0". TEXT hides it only for empty text, so
        // "0" stays visible there.
        if (msgType == MsgType.NUM) {
            if (TextUtils.isEmpty(msgText) || "0".equals(msgText)) {
                mMsgTextView.setText("");
                mMsgTextView.setVisibility(View.GONE);
            } else {
                mMsgTextView.setText(msgText);
                mMsgTextView.setVisibility(View.VISIBLE);
            }
        } else if (msgType == MsgType.DOT) {
            if (TextUtils.isEmpty(msgText) || "0".equals(msgText)) {
                mMsgTextView.setText("");
                mMsgTextView.setVisibility(View.GONE);
            } else {
                mMsgTextView.setText(msgText);
                mMsgTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(msgText)) {
                mMsgTextView.setText("");
                mMsgTextView.setVisibility(View.GONE);
            } else {
                mMsgTextView.setText(msgText);
                mMsgTextView.setVisibility(View.VISIBLE);
            }
        }
        // This runs last so refreshDrawableState sees the finished views. Since mChecked starts
        // false, passing false changes nothing.
        setChecked(checked);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NavigationView view, boolean isChecked);
    }

    /**
     * The values that the msgType attribute is compared against in init.
     */
    interface MsgType {
        int NUM = 0;
        int DOT = 1;
        int TEXT = 2;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Toggle only checks and never unchecks, so tapping an already checked item leaves it
        // checked, as a radio button does.
        if (!isChecked()) {
            setChecked(!mChecked);
        }
    }

    @Override
    public void setChecked(boolean checked) {

        // Setting the same value is a no-op and broadcasts nothing.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();

            // Avoid infinite recursions if setChecked() is called from a listener
            if (mBroadcasting) {
                return;
            }

            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            if (mOnCheckedChangeWidgetListener != null) {
                mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
            }

            mBroadcasting = false;
        }
    }

    @Override
    public boolean performClick() {
        // The state changes before super.performClick, so click listeners already see the new
        // checked value.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }


    public void setImgDrawable(int resId) {

        Drawable d = null;
        // A resId of 0 passes null through.
        if (resId != 0) {
            d = getContext().getResources().getDrawable(resId);
        }
        setImgDrawable(d);
    }


    public void setImgDrawable(Drawable dr) {

        if (mImgDrawable != dr) {
            // The old drawable's callback and scheduled animation steps are removed before it is
            // replaced.
            if (mImgDrawable != null) {
                mImgDrawable.setCallback(null);
                unscheduleDrawable(mImgDrawable);
            }
            mImgDrawable = dr;
            if (null != dr) {
                dr.setCallback(this);

                // The new drawable adopts the current checked and pressed state at once, without
                // waiting for the next state change.
                if (dr.isStateful()) {
                    dr.setState(getDrawableState());
                }
                dr.setVisible(getVisibility() == View.VISIBLE, false);
                // getCurrent() gives the child drawable a container such as a state list has
                // currently selected.
                mNavImgView.setImageDrawable(dr.getCurrent());
            }
        }
    }

    public void setMsgBackground(int resId) {
        Drawable d = null;
        if (resId != 0) {
            d = getContext().getResources().getDrawable(resId);
        }
        setMsgBackground(d);
    }

    public void setMsgBackground(Drawable dr) {
        // Null is ignored, so the existing badge background stays.
        if (null != dr) {
            dr.setCallback(this);
            mMsgTextView.setBackground(dr);
        }
    }

    public void setNavTextColor(int color) {
        mNavTextColor = ColorStateList.valueOf(color);
        updateNavTextColor();
    }

    public void setNavTextColor(ColorStateList colors) {

        // Null is rejected here because updateNavTextColor dereferences mNavTextColor.
        if (colors == null) {
            throw new NullPointerException();
        }

        mNavTextColor = colors;
        updateNavTextColor();
    }

    private void updateNavTextColor() {
        // When the color list has no entry for the current state, the default label color is used.
        final int color = mNavTextColor.getColorForState(getDrawableState(), mDefNavTextColor);
        // setTextColor is called only when the resolved color differs, which avoids redundant text
        // invalidation.
        boolean changed = color != mNavTextView.getCurrentTextColor();
        if (changed) {
            mNavTextView.setTextColor(color);
        }
    }

    public void setMsgTextColor(int color) {
        mMsgTextColor = ColorStateList.valueOf(color);
        updateMsgTextColor();
    }

    public void setMsgTextColor(ColorStateList colors) {

        if (colors == null) {
            throw new NullPointerException();
        }

        mMsgTextColor = colors;
        updateMsgTextColor();
    }

    private void updateMsgTextColor() {
        // When the color list has no entry for the current state, the default message color is
        // used.
        final int color = mMsgTextColor.getColorForState(getDrawableState(), mDefMsgTextColor);
        boolean changed = color != mMsgTextView.getCurrentTextColor();
        if (changed) {
            mMsgTextView.setTextColor(color);
        }
    }


    public void setNavText(int resid) {
        setNavText(getContext().getText(resid));
    }

    public void setNavText(CharSequence text) {
        // Empty or null text collapses the label, so the image sits alone.
        mNavTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        mNavTextView.setText(text);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {

        // Asks for one extra slot, so that merging state_checked has room in the array.
        final int drawableState[] = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // A single-color list cannot change with state, so only stateful lists are re-resolved.
        if (null != mNavTextColor && mNavTextColor.isStateful()) {
            updateNavTextColor();
        }

        if (null != mMsgTextColor && mMsgTextColor.isStateful()) {
            updateMsgTextColor();
        }

        Drawable dr = mImgDrawable;
        if (null != dr && dr.isStateful()) {
            // The drawable follows this view's state, so a state_checked selector switches images.
            dr.setState(getDrawableState());
        }

        // The image is reassigned on every state change because the child a state list selects may
        // have changed.
        if (null != dr) {
            mNavImgView.setImageDrawable(dr.getCurrent());
        }

    }
}
