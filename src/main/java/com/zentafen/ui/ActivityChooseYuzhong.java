/*
 * Picker screen for the fish species. It splits the cached user's fish string on commas, shows
 * each part as a row, and returns the tapped name under "result" with
 * ActivityPublishActive.mYuzhongResult, then closes. With no cached data nothing is listed.
 */
package com.zentafen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.entity.Entity4CanUse;
import com.zentafen.R;
import com.zentafen.adapter.Adapter4YuZhong;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityChooseYuzhong extends BaseActivity {
    private ListView mYuZhongListview;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_choose_yu_zhong;
    }

    @Override
    protected void initImmersionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ImmersionBar.with(this).fullScreen(false).fitsSystemWindows(true)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mYuZhongListview = findViewById(R.id.id_yu_zhong_list);
        findViewById(R.id.id_close_this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Serializable serializable = AppData.getInstance().
                readObject(Consts.SPKeys.key_current_user_can_use,
                        this);
        if (serializable == null) {
            return;
        }
        Entity4CanUse entity4CanUse = (Entity4CanUse) serializable;
        String allFish = entity4CanUse.getData().getFishes();
        // Full-width commas are normalized first, so "a，b,c" gives [a, b, c]. Trailing empty parts
        // are dropped by split, spaces are kept, and an empty string gives one empty row.
        String[] split = allFish.replace("，", ",").split(",");
        List<String> mEventTypeList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String sample = split[i];
            mEventTypeList.add(sample);
        }


        Adapter4YuZhong adapter4YuZhong = new Adapter4YuZhong(this);
        adapter4YuZhong.setDatas(mEventTypeList);
        mYuZhongListview.setAdapter(adapter4YuZhong);

        mYuZhongListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int currentNum = -1;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = mEventTypeList.get(position);
                Intent intent = new Intent();
                intent.putExtra("result", item);
                // The result code is what the caller uses to tell this picker apart from the other
                // choosers.
                setResult(ActivityPublishActive.mYuzhongResult, intent);
                finish();
            }
        });
    }
}
