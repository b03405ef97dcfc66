/*
 * Collects the details of a new pond (name, area, count, spacing, water depth and rod length) and
 * submits them through Presenter4PondSettings. initView binds the six input fields and six
 * TextViews from layout_add_pond. onClick checks the inputs in a fixed order and then builds an
 * Entity4Pond. The entity's spot ID is read from AppData when the button is pressed, not when the
 * screen opens. setPontList belongs to the shared contract and does nothing here, and close() pops
 * the fragment when the presenter calls it.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.mine.Presenter.Presenter4PondSettings;
import com.fendaro.mine.R;
import com.fendaro.mine.api.Entity4FindPontResponse;
import com.fendaro.mine.api.Entity4Pond;
import com.fendaro.mine.contract.Contract4PondSettings;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.List;

/**
 * Serves as the pond-settings contract view and as the click listener for the add button.
 */
public class FragmentAddPond extends BaseFragment<Presenter4PondSettings> implements Contract4PondSettings.View, View.OnClickListener {

    private TextView id1;
    private EditText idPondName;
    private TextView id2;
    private EditText idPondArea;
    private TextView id3;
    private EditText idPondCount;
    private TextView id4;
    private EditText idPondSplit;
    private TextView id5;
    private EditText idWaterDeep;
    private TextView id6;
    private EditText idRodlong;
    private TextView idAddPond;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_add_pond;
    }

    @Override
    protected Presenter4PondSettings setPresenter() {
        return new Presenter4PondSettings();
    }

    private void initTitle() {
        LinearLayout include = mView.findViewById(R.id.id_add_pond_title);
        View back = include.findViewById(R.id.id_back);
        TextView titleText = include.findViewById(R.id.id_title_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        titleText.setText("添加钓坑");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        id1 = mView.findViewById(R.id.id_1);
        idPondName = mView.findViewById(R.id.id_pond_name);
        id2 = mView.findViewById(R.id.id_2);
        idPondArea = mView.findViewById(R.id.id_pond_area);
        id3 = mView.findViewById(R.id.id_3);
        idPondCount = mView.findViewById(R.id.id_pond_count);
        id4 = mView.findViewById(R.id.id_4);
        idPondSplit = mView.findViewById(R.id.id_pond_split);
        id5 = mView.findViewById(R.id.id_5);
        idWaterDeep = mView.findViewById(R.id.id_water_deep);
        id6 = mView.findViewById(R.id.id_6);
        idRodlong = mView.findViewById(R.id.id_rodlong);
        idAddPond = mView.findViewById(R.id.id_add_pond);

        addOnClickListeners(this, idAddPond);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Required by Contract4PondSettings. This screen shows no list, so the argument is ignored.
     */
    @Override
    public void setPontList(List<Entity4FindPontResponse.DataBean> pontList) {

    }

    /**
     * Called by the presenter through the contract. It removes this screen with pop().
     */
    @Override
    public void close() {
        pop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.id_add_pond) {
            String nameStr = idPondName.getText().toString();
            // Each field has to be non-empty after getNoNullStr, and the first field that fails
            // shows its own toast and stops the submit. No numeric format check follows, unlike
            // the amount in Fragment4Draw.
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(nameStr))) {
                ToastUtils.showLongToast(mActivity, "请输入钓坑名称");
                return;
            }
            String areaStr = idPondArea.getText().toString();
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(areaStr))) {
                ToastUtils.showLongToast(mActivity, "请输入钓坑面积");
                return;
            }
            String countStr = idPondCount.getText().toString();
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(countStr))) {
                ToastUtils.showLongToast(mActivity, "请输入钓坑数量");
                return;
            }
            String splitStr = idPondSplit.getText().toString();
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(splitStr))) {
                ToastUtils.showLongToast(mActivity, "请输入钓位间距");
                return;
            }
            String deepStr = idWaterDeep.getText().toString();
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(deepStr))) {
                ToastUtils.showLongToast(mActivity, "请输入钓坑水深");
                return;
            }
            String longStr = idRodlong.getText().toString();
            if (TextUtils.isEmpty(StringUtil.getNoNullStr(longStr))) {
                ToastUtils.showLongToast(mActivity, "请输入限杆长度");
                return;
            }
            // The raw strings are passed straight to the setters: countStr goes to setSpotCount
            // and splitStr goes to setSpotDistance.
            Entity4Pond entity4Pond = new Entity4Pond();
            entity4Pond.setName(nameStr);
            entity4Pond.setWaterSquare(areaStr);
            entity4Pond.setRodLong(longStr);
            entity4Pond.setSpotCount(countStr);
            entity4Pond.setSpotDistance(splitStr);
            entity4Pond.setWaterDepth(deepStr);
            // Ties the new entry to the spot ID stored in AppData at the moment of the click.
            entity4Pond.setSpotId(AppData.getInstance().getSpotID());
            mPresenter.addPont(entity4Pond);
        }
    }
}
