/*
 * A settings screen with back, log out and about-us actions, all wired in initView; initData does
 * nothing.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.mine.R;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;

/**
 * Public, so the framework can recreate it when restoring saved state.
 */
public class FragmentSettings extends BaseFragment {
    @Override
    protected int getLayoutId() {

        return R.layout.layout_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout titleView = (LinearLayout)mView.findViewById(R.id.id_settings_title);
        titleView.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleText = (TextView)titleView.findViewById(R.id.id_title_text);
        titleText.setText("系统设置");
        mView.findViewById(R.id.id_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out only stores an empty login status and pops back; no presenter or
                // server call is made here.
                AppData.getInstance().saveLoginStatus("");
                pop();
            }
        });
        mView.findViewById(R.id.id_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the about page with the default launch mode.
                start(new FragmentAboutUS());
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        

    }
}
