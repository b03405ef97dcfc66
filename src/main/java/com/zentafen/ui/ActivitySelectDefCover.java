/*
 * Lets the user pick one default cover image and returns its URL. The screen hands the
 * RecyclerView to PresenterSelectDefCover, which fills it and tracks the checked row. The confirm
 * button reads the chosen URL from the presenter and returns it under "coverUrl" with
 * RESULT_SELECTED_DEF_COVER.
 */
package com.zentafen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.base.BaseActivity;
import com.zentafen.R;
import com.zentafen.contract.ContractSelectDefCover;
import com.zentafen.persenter.PresenterSelectDefCover;

public class ActivitySelectDefCover extends BaseActivity<ContractSelectDefCover.Presenter> implements ContractSelectDefCover.View {

    /**
     * Custom result code that the caller matches on to read the "coverUrl" extra.
     */
    public static final int RESULT_SELECTED_DEF_COVER = 2341;

    @Override
    protected ContractSelectDefCover.Presenter setPresenter() {
        // BaseActivity calls this to obtain mPresenter, which init relies on for both the list and
        // the confirm button.
        return new PresenterSelectDefCover();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fullScreen(false)
                .fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_def_cover;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (R.id.id_back == viewId) {
                    finish();
                } else if (R.id.tv_confirm_cover == viewId) {
                    // Confirming with no row checked still returns a result, with an empty string
                    // as the URL.
                    String url = mPresenter.getSelectedUrl();
                    Intent intent = new Intent();
                    intent.putExtra("coverUrl", url);
                    setResult(RESULT_SELECTED_DEF_COVER, intent);
                    finish();
                }
            }
        };
        // One listener serves both ids and branches on the clicked view's id.
        addOnClickListeners(clickListener, new int[]{R.id.id_back, R.id.tv_confirm_cover});
        initRvCovers();
    }

    private void initRvCovers() {
        RecyclerView rvCovers = findViewById(R.id.rv_def_covers);
        mPresenter.initRecyclerView(rvCovers);
    }
}
