package com.syrirel.ui;

import android.os.Bundle;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.base.BaseActivity;
import com.syrirel.R;

/**
 * The in-app web page as a screen of its own (Router4H5.startActivity): Fragment4H5 with the
 * extra "url".
 */
public class Activity4H5 extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // After a re-creation the fragment manager has put the page back already.
        if (savedInstanceState == null) {
            Fragment4H5 fragment4H5 = new Fragment4H5();
            Bundle bundle = new Bundle();
            bundle.putString("url", getIntent().getStringExtra("url"));
            fragment4H5.setArguments(bundle);
            loadRootFragment(R.id.fl_h5_container, fragment4H5);
        }
    }
}
