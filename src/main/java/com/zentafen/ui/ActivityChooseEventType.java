/*
 * Picker screen for the event type. It reads the comma-separated spot-type codes from the cached
 * user "can use" data, maps each code to a display name with StringUtil, and shows the names in a
 * ListView. Tapping one returns that name under "result" with
 * ActivityPublishActive.mEventTypeResult, then closes. With no cached data the list is left
 * without an adapter.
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
import com.pelratra.sports.common.utils.StringUtil;
import com.zentafen.R;
import com.zentafen.adapter.Adapter4EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityChooseEventType extends BaseActivity{

    private ListView mEventTypeListview;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_choose_event_type;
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
        mEventTypeListview = findViewById(R.id.id_event_type_list);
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
        String spotType = entity4CanUse.getData().getSpotType();
        // Full-width commas are turned into ASCII ones before splitting, so "1，4" and "1,4" both
        // give ["1","4"].
        String[] split = spotType.replace("，", ",").split(",");
        List<String> mEventTypeList = new ArrayList<>();
        String sample = "";
        for (int i = 0; i < split.length; i++) {
            // Each part must be a bare integer: a space as in " 4", or an empty spotType giving
            // [""], makes parseInt throw. For "1,4" the list becomes the names for codes 1 and 4,
            // in that order.
            sample = StringUtil.getSpotTypeString(Integer.parseInt(split[i]));
            mEventTypeList.add(sample);
        }

        Adapter4EventType adapter4EventType = new Adapter4EventType(this);
        adapter4EventType.setDatas(mEventTypeList);
        mEventTypeListview.setAdapter(adapter4EventType);

        mEventTypeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int currentNum = -1;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The display name is returned, not the numeric code, so the caller gets text such
                // as the name for code 1.
                String item = mEventTypeList.get(position);

                Intent intent = new Intent();
                intent.putExtra("result", item);
                setResult(ActivityPublishActive.mEventTypeResult, intent);
                finish();
            }
        });
    }
}
