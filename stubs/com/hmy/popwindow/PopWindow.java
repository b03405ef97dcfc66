/*
 * Stand-in for the hmy PopWindow library (com.hmy.popwindow, not served by any registry),
 * written for this app with only the members the app calls.
 *
 * An action sheet: a Dialog at the bottom of the screen showing an optional message, the Normal
 * actions as a vertical list of buttons, and the Cancel actions in a separate block below.
 * Clicking an action dismisses the dialog and then calls its listener; touching outside or Back
 * dismisses it without calling anything. Built with PopWindow.Builder, shown with show().
 */
package com.hmy.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopWindow {

    public enum PopWindowStyle {
        /** Slides up from the bottom of the screen as an action sheet. */
        PopUp
    }

    private final Activity mActivity;
    private final Dialog mDialog;

    private PopWindow(Builder builder) {
        mActivity = builder.mActivity;
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(buildContent(builder));
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // PopUp (the only style) docks the sheet at the bottom of the screen.
            window.setGravity(builder.mStyle == PopWindowStyle.PopUp ? Gravity.BOTTOM : Gravity.CENTER);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Shows the dialog (nothing happens if the activity is already finishing). */
    public void show() {
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    private View buildContent(Builder builder) {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), dp(10), dp(10), dp(10));

        LinearLayout normalBlock = newBlock();
        LinearLayout cancelBlock = newBlock();

        if (!TextUtils.isEmpty(builder.mMessage)) {
            TextView message = new TextView(mActivity);
            message.setText(builder.mMessage);
            message.setGravity(Gravity.CENTER);
            message.setTextColor(0xFF8F8F8F);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            message.setPadding(dp(16), dp(14), dp(16), dp(14));
            normalBlock.addView(message, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (PopItemAction action : builder.mActions) {
            boolean cancel = action.getStyle() == PopItemAction.PopItemStyle.Cancel;
            LinearLayout block = cancel ? cancelBlock : normalBlock;
            if (block.getChildCount() > 0) {
                View divider = new View(mActivity);
                divider.setBackgroundColor(0xFFE0E0E0);
                block.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            block.addView(newActionView(action, cancel), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        }

        if (normalBlock.getChildCount() > 0) {
            root.addView(normalBlock, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (cancelBlock.getChildCount() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (normalBlock.getChildCount() > 0) {
                lp.topMargin = dp(8);
            }
            root.addView(cancelBlock, lp);
        }
        return root;
    }

    private LinearLayout newBlock() {
        LinearLayout block = new LinearLayout(mActivity);
        block.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        block.setBackground(background);
        return block;
    }

    private TextView newActionView(final PopItemAction action, boolean cancel) {
        TextView item = new TextView(mActivity);
        item.setText(action.getText());
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setTextColor(0xFF007AFF);
        if (cancel) {
            item.setTypeface(Typeface.DEFAULT_BOLD);
        }
        item.setClickable(true);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                PopItemAction.OnClickListener listener = action.getListener();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return item;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final Activity mActivity;
        private CharSequence mMessage;
        private PopWindowStyle mStyle = PopWindowStyle.PopUp;
        private final List<PopItemAction> mActions = new ArrayList<>();

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        /** A line of text shown above the actions. */
        public Builder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public Builder setStyle(PopWindowStyle style) {
            this.mStyle = style == null ? PopWindowStyle.PopUp : style;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            if (action != null) {
                mActions.add(action);
            }
            return this;
        }

        public PopWindow create() {
            return new PopWindow(this);
        }
    }
}
