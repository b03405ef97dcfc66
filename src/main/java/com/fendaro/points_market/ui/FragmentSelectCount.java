/*
 * Shows a dialog from layout_select_count whose confirm view only closes it, and onStart widens
 * the dialog's window.
 */
package com.fendaro.points_market.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.pelratra.sports.common.base.BaseDialogFragment;

public class FragmentSelectCount extends BaseDialogFragment implements View.OnClickListener {
    private TextView mMakeSure;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_count;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMakeSure = mView.findViewById(R.id.id_make_sure);
        mMakeSure.setOnClickListener(this);
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart, once the dialog window exists. -1 and -2 are MATCH_PARENT
            // width and WRAP_CONTENT height, so the dialog spans the full width.
            dialog.getWindow().setLayout(-1,-2);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm only dismisses the dialog and passes nothing back.
        if(id == R.id.id_make_sure){
            dismiss();
        }
    }
}
