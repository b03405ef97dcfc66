/*
 * Picker screen that lists the fishponds from the cached user "can use" data. Tapping a row
 * returns that pond's name, spot count and id to the caller through setResult with
 * ActivityPublishActive.mDiaokengResult, then closes the screen. With no cached data the list
 * stays empty and only the close button works.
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
import com.zentafen.adapter.Adapter4Diaokeng;

import java.io.Serializable;
import java.util.List;

public class ActivityChooseDiaoKeng extends BaseActivity {
    private ListView mDiaokengListview;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_choose_diaokeng;
    }

    @Override
    protected void initImmersionBar() {
        // Hides the action bar if the theme supplies one, so only the layout's own close control
        // shows.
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
        mDiaokengListview = findViewById(R.id.id_diaokeng_list);
        findViewById(R.id.id_close_this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Adapter4Diaokeng adapter4Diaokeng = new Adapter4Diaokeng(this);
        Serializable serializable = AppData.getInstance().
                readObject(Consts.SPKeys.key_current_user_can_use,
                        this);
        // The adapter was created but is not attached on this path, so the ListView stays empty.
        if (serializable == null) {
            return;
        }
        Entity4CanUse entity4CanUse = (Entity4CanUse) serializable;
        // The listener below indexes this same list, so a tapped position matches the row the
        // adapter drew.
        List<Entity4CanUse.DataBean.SpotFishpondsBean> mEventTypeList = entity4CanUse.getData().getSpotFishponds();
        adapter4Diaokeng.setDatas(mEventTypeList);
        mDiaokengListview.setAdapter(adapter4Diaokeng);

        mDiaokengListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int currentNum = -1;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = mEventTypeList.get(position).getName();
                int mCurrentPersonNumber = mEventTypeList.get(position).getSpotCount();
                int mFishpondId = mEventTypeList.get(position).getId();
                Intent intent = new Intent();
                // The extra keys "result", "personCount" and "fishpondId" are the contract with
                // the screen that reads this result.
                intent.putExtra("result", item);
                intent.putExtra("personCount", mCurrentPersonNumber);
                intent.putExtra("fishpondId", mFishpondId);
                // The custom result code, not RESULT_OK, is what tells the caller which picker
                // answered.
                setResult(ActivityPublishActive.mDiaokengResult, intent);
                finish();
            }
        });
    }
}
