/*
 * Shows the rules as a dialog fragment whose content comes entirely from layout_show_rule, with no
 * view setup or data loading of its own.
 */
package com.pelratra.sports.home.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.pelratra.sports.common.base.BaseDialogFragment;
import com.pelratra.sports.home.R;

/**
 * 规则详情
 */
public class Fragment4Rule extends BaseDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_show_rule;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done after super.onStart. Docks the dialog to the bottom of the screen at full width and
        // only as tall as its content.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
