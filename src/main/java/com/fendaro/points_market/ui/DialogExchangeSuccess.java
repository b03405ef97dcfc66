/*
 * Shows a dialog with two actions, back and see order. Each action dismisses the dialog and then
 * forwards the tap to one optional listener set through setOnBtnClickListener. The constructor
 * inflates the layout, sets the window to full width and wires the buttons, in that order.
 */
package com.fendaro.points_market.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendaro.points_market.R;

/**
 * Description: APP - 兑换专区 - 兑换Dialog UI提示框
 */
public class DialogExchangeSuccess extends Dialog {

    private View mView;
    private TextView mTvBack;
    private TextView mTvSeeOrder;

    private Context mContext;
    View.OnClickListener mOnBtnClickListener;

    public DialogExchangeSuccess(Context context) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so any layout params on the root are dropped. The window
        // width set below supplies the width instead.
        mView = inflater.inflate(R.layout.dialog_exchange_success, null, false);
        setContentView(mView);
        // The window attributes are read after setContentView, and only the width is changed, to
        // MATCH_PARENT.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // Must follow the inflation, because initView finds both buttons inside mView.
        initView();
    }

    private void initView() {
        mTvBack = mView.findViewById(R.id.dialog_tv_back);
        mTvSeeOrder = mView.findViewById(R.id.dialog_tv_see_order);

        // dismiss runs before the listener, so the listener always sees a dismissed dialog. With
        // no listener set, the tap only closes the dialog.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogExchangeSuccess.this.dismiss();
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onClick(v);
                }
            }
        });

        // Shares one listener with the back button, so the listener tells the two apart by the id
        // of the view it receives.
        mTvSeeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogExchangeSuccess.this.dismiss();
                if (null != mOnBtnClickListener) {
                    mOnBtnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained. The listener is read at click time, so it can be set
     * or replaced after construction.
     */
    public DialogExchangeSuccess setOnBtnClickListener(View.OnClickListener listener) {
        this.mOnBtnClickListener = listener;
        return this;
    }
}
