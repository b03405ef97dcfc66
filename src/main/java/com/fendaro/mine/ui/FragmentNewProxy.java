/*
 * Collects a proxy application: name, phone, agreement checkbox and a cascading province, city and
 * area choice. Province names come from the Util4PCA singleton. Choosing a province asks Util4PCA
 * for its cities, which arrive through findCityResult and fill the city spinner. Choosing a city
 * requests areas the same way through findAreaResult. Choosing an upper level clears the ids of
 * the levels below, and submit accepts only when all three ids are set, so a stale area cannot go
 * out with a new province. A valid form is sent as an Entity4AddProxy to the presenter, and
 * close() pops the screen.
 */
package com.fendaro.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendaro.mine.Presenter.Presenter4Proxy;
import com.fendaro.mine.R;
import com.fendaro.mine.api.Entity4AddProxy;
import com.fendaro.mine.contract.Contract4Proxy;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.module.p_c_a_select.Util4PCA;
import com.module.p_c_a_select.contract.Contract4PCA;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentNewProxy extends BaseFragment<Presenter4Proxy> implements View.OnClickListener, Contract4PCA , Contract4Proxy.View{

    private Spinner province;
    private Spinner city;
    private Spinner area;
    private List<String> provinceStringList;
    private List<String> cityStringlist;
    private List<String> areaStringlist;
    /**
     * Maps each province name shown in the spinner to its id; a name missing from the map gives a
     * null id.
     */
    private LinkedHashMap<String,Integer>  mProvinceObjectMap;
    /**
     * The three ids are null until the matching spinner reports a selection, and they are cleared
     * again whenever a higher level changes.
     */
    private Integer mProvinceId;
    private Integer mSelectedCityId;
    private Integer mSelectedAreaId;
    private EditText mIdNameinnewproxy;
    private EditText mIdPhoneInnewproxy;
    private Button mIdCommitSure;
    private CheckBox mIdAgreeRuler;

    private void initTitle(){
        LinearLayout title  = (LinearLayout) mView.findViewById(R.id.id_title_in_newproxy);
        title.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleText = (TextView)title.findViewById(R.id.id_title_text);
        titleText.setText("赛事推广经理申请");
    }

    @Override
    protected int getLayoutId() {

        return R.layout.layout_new_proxy;
    }

    @Override
    protected Presenter4Proxy setPresenter() {
        return new Presenter4Proxy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        province = (Spinner)mView.findViewById(R.id.id_provinceinnewproxy);
        city = (Spinner)mView.findViewById(R.id.id_cityinnewproxy);
        area = (Spinner)mView.findViewById(R.id.id_areainnewproxy);
        mIdNameinnewproxy = (EditText)mView.findViewById(R.id.id_nameinnewproxy) ;
        mIdPhoneInnewproxy = (EditText)mView.findViewById(R.id.id_phone_innewproxy);
        mIdAgreeRuler =  (CheckBox)mView.findViewById(R.id.id_agree_ruler);
        // The agreement box starts checked, so submit is refused on it only if the user unchecks
        // it.
        mIdAgreeRuler.setChecked(true);
        mIdCommitSure = (Button)mView.findViewById(R.id.id_commit_sure);

        provinceStringList = Util4PCA.getInstance().getmProvinceNameString();
        mProvinceObjectMap = Util4PCA.getInstance().getmProviceMap();
        cityStringlist = new ArrayList<>();
        areaStringlist = new ArrayList<>();
        // Registers this fragment to receive the city and area results; it must run before
        // initSpinner, because the province spinner reports its first item as selected once laid
        // out, which requests cities.
        Util4PCA.getInstance().setView(this);

        initSpinner();
        addOnClickListeners(this,mIdCommitSure);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

     // Checks run in order: name, phone, agreement, region; the first failure shows a toast and
     // stops.
     if (v.getId() == R.id.id_commit_sure) {
             // The names are read from the spinners, while the ids come from the fields that the
             // selection listeners keep.
             String province1 = (String)province.getSelectedItem();
             String city1 = (String)city.getSelectedItem() ;
             String area1 = (String)area.getSelectedItem();
             String name = mIdNameinnewproxy.getText().toString();
             String phone = mIdPhoneInnewproxy.getText().toString();
             if (TextUtils.isEmpty(StringUtil.getNoNullStr(name))){
                 ToastUtils.showLongToast(mActivity, "请填写姓名");
                 return;
             }   if (TextUtils.isEmpty(StringUtil.getNoNullStr(phone))){
                 ToastUtils.showLongToast(mActivity, "请填写电话");
                 return;
             }
             if (!mIdAgreeRuler.isChecked()){
                 ToastUtils.showLongToast(mActivity, "请先同意协议");
                 return;
             }

             // an id left null means that level was never selected
             if (mSelectedAreaId == null || mSelectedCityId == null || mProvinceId == null
                     || mSelectedAreaId ==0 ||mSelectedCityId ==0 || mProvinceId ==0){
                 ToastUtils.showLongToast(mActivity, "请选择代理区域");
                 return;
             }
             Entity4AddProxy entity4AddProxy = new Entity4AddProxy();
             entity4AddProxy.setName(name);
             entity4AddProxy.setPhone(phone);
             entity4AddProxy.setProvince(province1);
             entity4AddProxy.setCity(city1);
             entity4AddProxy.setArea(area1);
             entity4AddProxy.setProvinceId(mProvinceId);
             entity4AddProxy.setCityId(mSelectedCityId);
             entity4AddProxy.setAreaId(mSelectedAreaId);

             // The entity carries both the display names and the ids of the chosen province, city
             // and area.
             mPresenter.newProxy(entity4AddProxy);
     }
    }

    private void initSpinner() {
        // Any failure while building the adapter is only printed, which leaves the province
        // spinner without a listener.
        try {
            ArrayAdapter aa = new ArrayAdapter(mActivity, R.layout.support_simple_spinner_dropdown_item_my
                    , provinceStringList);
            aa.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
//添加事件Spinner事件监听
            province.setAdapter(aa);
            province.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        //绑定事件监听器
                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int arg2, long arg3) {
                            // The position indexes the same list the adapter shows, so it gives
                            // the chosen name for the id lookup.
                            String provinceName = provinceStringList.get(arg2);
                            mProvinceId = mProvinceObjectMap.get(provinceName);
                            // City and area ids stay null until the new city list arrives and a
                            // city is chosen, which keeps submit blocked meanwhile.
                            mSelectedCityId = null;
                            mSelectedAreaId = null;
                            Util4PCA.getInstance().getCityObject(mProvinceId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void findCityResult(ArrayList<String> city1, LinkedHashMap<String, Integer> cityMap) {
       // A result with a null list or map is ignored, and the previous city spinner stays as it
       // was.
       if (city1 == null){
           return;
       }
       if (cityMap == null){
           return;
       }
        if (cityStringlist!=null){
            cityStringlist.clear();
        }
        cityStringlist = city1;
        ArrayAdapter city2 = new ArrayAdapter(mActivity, R.layout.support_simple_spinner_dropdown_item_my
                , cityStringlist);
        city2.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
//添加事件Spinner事件监听
        city.setAdapter(city2);
        // A new adapter and listener are installed for each result; the listener captures this
        // result's cityMap.
        city.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    //绑定事件监听器
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {
                        try {
                            // Reads the field at click time, which by then holds the list from the
                            // latest result.
                            String cityName = cityStringlist.get(arg2);
                            mSelectedCityId = cityMap.get(cityName);
                            // A city change invalidates the area, and the area list for the new
                            // city is requested.
                            mSelectedAreaId = null;
                            Util4PCA.getInstance().getAreaObject(mSelectedCityId);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });


    }

    @Override
    public void findAreaResult(ArrayList<String> areaStringlist, LinkedHashMap<String,Integer> areaMap) {
        // Same null handling as the city result; the parameter shadows the field, hence the
        // explicit this below.
        if (areaStringlist == null){
            return;
        }
        if (areaMap == null){
            return;
        }
        if (this.areaStringlist!=null){
            this.areaStringlist.clear();
        }
        this.areaStringlist = areaStringlist;
        ArrayAdapter area1 = new ArrayAdapter(mActivity, R.layout.support_simple_spinner_dropdown_item_my
                , this.areaStringlist);
        area1.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
//添加事件Spinner事件监听
        area.setAdapter(area1);
        area.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    //绑定事件监听器
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {
                        try {
                            String areaName = FragmentNewProxy.this.areaStringlist.get(arg2);
                            // The area is the last level, so no further lookup follows.
                            mSelectedAreaId = areaMap.get(areaName);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
    }


    /**
     * Closes the application screen.
     */
    @Override
    public void close() {

        pop();
    }
}
