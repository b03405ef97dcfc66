/*
 * Shows a static about page. initView sets up the included title bar, whose back view pops the
 * fragment, and then fills the body text from a string literal in code, not from a resource. It
 * extends the raw BaseFragment type and declares no presenter.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.mine.R;
import com.pelratra.sports.common.base.BaseFragment;

public class FragmentAboutUS extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_about_us;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout include = mView.findViewById(R.id.id_about_us_title);
        View back = include.findViewById(R.id.id_back);
        TextView titleText = include.findViewById(R.id.id_title_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleText.setText("关于我们");

        TextView idUs = mView.findViewById(R.id.id_us);
        idUs.setText("“钓鱼排行榜APP是一款针对休闲垂钓娱乐项目开发的APP，我们的目标是致力于服务好广大钓鱼爱好者，为草根钓鱼人打造一个“展示自我、广交钓友、赛事及活动报名、钓具购买等综合服务类移动互联平台。");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
