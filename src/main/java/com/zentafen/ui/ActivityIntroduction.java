/*
 * Static help screen about publishing a match. It uses the same title-bar wiring as the activity
 * help screen: a back button that finishes and a fixed title text.
 */
package com.zentafen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.base.BaseActivity;
import com.zentafen.R;

public class ActivityIntroduction extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_match_introduction;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
    }

    @Override
    protected void initImmersionBar() {
        // Visible blue status bar, with content laid out below it.
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }
    
    private void initTitle(){
        // Uses the title container id of the activity-introduction layout, so this match layout
        // must contain a view with that id.
        LinearLayout layoutIn = findViewById(R.id.id_title_in_active_introduction);
        layoutIn.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)layoutIn.findViewById(R.id.id_title_text)).setText("发布赛事说明");
    }
}
