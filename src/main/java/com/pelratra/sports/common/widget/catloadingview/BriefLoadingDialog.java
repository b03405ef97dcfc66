/*
 * Shows a modal, centered dialog with a progress bar and a loading label whose trailing dots cycle
 * from none to four. show() starts the repeating dot animation, and dismiss() ends it.
 */
package com.pelratra.sports.common.widget.catloadingview;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelratra.sports.common.R;

public class BriefLoadingDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mTvLoadingText;

    private ValueAnimator mLoadingTextAnim;

    /**
     * Falls back to the BaseDialogTheme style.
     */
    public BriefLoadingDialog(Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BriefLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Sets up the layout and the animated loading text.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_brief_loading);

        getWindow().setGravity(Gravity.CENTER);

        getWindow().getDecorView();

        mProgressBar = (ProgressBar) findViewById(R.id.pb_brief_loading);
        mTvLoadingText = (TextView) findViewById(R.id.tv_loading_text);

        // Animates the integers 0 to 4 over 800 ms and restarts forever. Each value is the dot
        // count, so the label loops through zero to four dots.
        mLoadingTextAnim = ValueAnimator.ofInt(0, 4).setDuration(800);
        mLoadingTextAnim.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingTextAnim.setRepeatMode(ValueAnimator.RESTART);
        mLoadingTextAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            final String BASE_TEXT = "加载中";
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animator was built with ofInt, so the animated value is an Integer.
                int dotCount = (int) animator.getAnimatedValue();
                StringBuilder sb = new StringBuilder();
                sb.append(BASE_TEXT);

                for (int i = 0; i < dotCount; i++) {
                    sb.append(".");
                }
                // Runs on every animation frame and rebuilds the label from the base text.
                mTvLoadingText.setText(sb.toString());
            }
        });
    }

    @Override
    public void show() {
        super.show();
        mLoadingTextAnim.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // end() stops the infinite repeat and applies the final value, which leaves four dots.
        mLoadingTextAnim.end();
    }

    // No-op.
    public void setGraduallyText(String str) {
    }

    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

}
