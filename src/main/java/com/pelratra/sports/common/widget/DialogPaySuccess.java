/*
 * Full-width dialog shown after a successful payment, with two text buttons, back and view order.
 * Both buttons dismiss the dialog and then pass the clicked view to one shared listener, so the
 * caller tells them apart by the view's id. The setter returns the dialog for chaining.
 */
package com.pelratra.sports.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelratra.sports.common.R;

/**
 *  支付成功dialog
 */
public class DialogPaySuccess extends Dialog {

    private Context mContext;
    private TextView mTvBack, mTvSeeOrder;
    private View mView;
    /**
     * Shared listener for both buttons; while it is null, clicks only dismiss the dialog.
     */
    View.OnClickListener mOnBtnClickListener;


    public DialogPaySuccess(Context context) {
        super(context);
        this.mContext = context;

        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_success, null, false);
        setContentView(mView);

        Window dialogWindow = getWindow();
        // The window's layout params are changed to span the full width after the content view is
        // set.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        initView();
    }

    private void initView() {
        mTvBack = (TextView) mView.findViewById(R.id.dialog_tv_back);
        mTvSeeOrder = (TextView) mView.findViewById(R.id.dialog_tv_see_order);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener runs after the dialog has
                // closed.
                dismiss();
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onClick(v);
                }
            }
        });

        mTvSeeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置按钮点击监听
     */
    public DialogPaySuccess setOnBtnClickListener(View.OnClickListener listener) {
        this.mOnBtnClickListener = listener;
        return this;
    }
}
