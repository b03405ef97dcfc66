/*
 * Keeps at most one NavigationView child checked at a time, like a radio group for horizontally
 * laid out tabs. Selection reaches the group in three ways: check() called directly, addView() of
 * a child that is already checked, and a child's own checked broadcast caught by
 * CheckedStateTracker. All three end in setCheckedId, which stores the id and notifies the
 * listener and autofill. The shared mProtectFromCheckedChange flag is raised while the group
 * unchecks the previous child, so the tracker ignores those callbacks instead of treating them as
 * a new selection.
 */
package com.pelratra.sports.common.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillManager;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds -1 when nothing is checked; any other value is the id of the selected child.
 */
@SuppressWarnings("unused")
public class NavigationGroup extends LinearLayout {

    private int mCheckedId = -1;
    // 变更后是否通知的确认
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;

    private NavigationView.OnCheckedChangeListener mChildOnCheckedChangeListener;

    public NavigationGroup(Context context) {
        super(context);
        init();
    }

    public NavigationGroup(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public NavigationGroup(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        // The super call is needed because this class's own setOnHierarchyChangeListener override
        // only stores the listener; this installs the pass-through that wires each child.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Callers' listeners are chained behind the pass-through rather than replacing it, so
        // children still get the tracker attached.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checked id setting
        if (mCheckedId != -1) {
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }

        // AutofillManager exists from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AutofillManager afm = getContext().getSystemService(AutofillManager.class);
            if (afm != null) {
                afm.notifyValueChanged(this);
            }
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        // Ids that match no view, or a view that is not a NavigationView, are ignored.
        if (checkedView != null && checkedView instanceof NavigationView) {
            ((NavigationView) checkedView).setChecked(checked);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // This runs before super.addView, so the tracker is not yet attached to the child. The
        // group therefore copies the child's checked state itself and unchecks the previous
        // selection.
        if (child instanceof NavigationView) {
            final NavigationView button = (NavigationView) child;
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }

    public void check(int id) {
        // Re-checking the current id does nothing. check(-1) never returns here, so it always
        // clears and notifies.
        if (id != -1 && id == mCheckedId) {
            return;
        }
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private class CheckedStateTracker implements NavigationView.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(NavigationView view, boolean isChecked) {
            // Callbacks caused by the group unchecking the old child are ignored here.
            if (mProtectFromCheckedChange) {
                return;
            }

            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;

            // Whichever child broadcast becomes the recorded selection.
            int id = view.getId();
            setCheckedId(id);
        }
    }

    private class PassThroughHierarchyChangeListener
            implements ViewGroup.OnHierarchyChangeListener {
        private OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == NavigationGroup.this && child instanceof NavigationView) {
                int id = child.getId();
                // Children without an id get a generated one, so that check() and findViewById can
                // address them.
                if (id == View.NO_ID) {
                    child.setId(NavigationGroup.generateViewId());
                }
                ((NavigationView) child).setOnCheckedChangeWidgetListener(mChildOnCheckedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == NavigationGroup.this && child instanceof NavigationView) {
                ((NavigationView) child).setOnCheckedChangeWidgetListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            // If another thread moved the counter between get and compareAndSet, the loop retries,
            // so every caller receives a distinct id. Example: at 0x00FFFFFF the call returns
            // 0x00FFFFFF and stores 1.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public interface OnCheckedChangeListener {

        void onCheckedChanged(NavigationGroup group, int checkedId);
    }
}
