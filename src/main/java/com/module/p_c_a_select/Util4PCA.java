/*
 * Keeps a process-wide province, city and area lookup. Provinces are read from a local JSON file
 * into a name list and a name-to-id map held by the singleton. Cities and areas are fetched on
 * demand from one server call keyed by a parent id, and pushed to whichever Contract4PCA was last
 * passed to setView. The maps handed out hold the ids these lookups take. Every failed response,
 * null body or non-200 code reaches the view as a pair of nulls.
 */
package com.module.p_c_a_select;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.citypicker.utils.utils;
import com.pelratra.sports.common.utils.UtilsGson;
import com.module.p_c_a_select.Bean.BeanPCAInfo;
import com.module.p_c_a_select.contract.Contract4PCA;
import com.module.p_c_a_select.server.Server4PCA;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.Observable;

/**
 * 省市区管理
 */

public class Util4PCA {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile Util4PCA mInstance = null;

    /**
     * Receives every city and area result. setView replaces it, so only the most recently set view
     * gets answers, and it has to be set before a response arrives.
     */
    private Contract4PCA mview;
    private static Server4PCA mServer;

    /**
     * Filled in parallel by loadProvinceData. The list keeps every name in file order, duplicates
     * included. The linked map keeps first-insertion order, and a later entry with the same name
     * overwrites that name's id.
     */
    private ArrayList<String> mProvinceNameString = new ArrayList<>();
    private LinkedHashMap<String, Integer> mProviceMap = new LinkedHashMap<>();

    public static Util4PCA getInstance() {
        if (mInstance == null) {
            synchronized (Util4PCA.class) {
                if (mInstance == null) {
                    mInstance = new Util4PCA();
                    mServer = new Server4PCA();
                }
            }
        }
        return mInstance;
    }

    /**
     * Appends rather than replaces: a second call adds every province to the list again, while the
     * map only reassigns the same keys.
     */
    public void loadProvinceData(Context context) {
        String json = utils.getJson(context, "province.json");
        BeanPCAInfo beanPCAInfo = UtilsGson.getInstance().stringToObject(json, BeanPCAInfo.class);
        // A file that fails to parse, or has no data, leaves both structures unchanged.
        if (beanPCAInfo == null)
            return;
        ArrayList<BeanPCAInfo.DataBean> data = (ArrayList<BeanPCAInfo.DataBean>) beanPCAInfo.getData();
        if (data == null || data.size() <= 0)
            return;
        for (int i = 0; i < data.size(); i++) {
            BeanPCAInfo.DataBean bean = data.get(i);
            if (bean == null)
                continue;
            // Null entries were skipped above; a null name or id is still stored as it is.
            String name = bean.getName();
            Integer id = bean.getId();
            mProvinceNameString.add(name);
            mProviceMap.put(name, id);
        }
    }

    /**
     * Asynchronous: the result arrives later through mview.findCityResult, not as a return value.
     */
    public void getCityObject(int provinceId) {
        Observable<BeanPCAInfo> cityOrArea = mServer.getCityOrArea(provinceId);
        cityOrArea.subscribeWith(new ResponseDisposable<BeanPCAInfo>(BaseApplication.getContext(), true) {
            @Override
            protected void onSuccess(BeanPCAInfo beanPCAInfo) {
                if (beanPCAInfo != null) {
                    if (beanPCAInfo.getCode() == 200) {
                        List<BeanPCAInfo.DataBean> data = beanPCAInfo.getData();
                        // A 200 response with a null or empty list reaches neither branch, so the
                        // view gets no call for it.
                        if (data != null && data.size() > 0) {
                            ArrayList<String> cityNameList = new ArrayList<>();
                            LinkedHashMap<String, Integer> cityMap = new LinkedHashMap<>();
                            // Example: data [{name:X,id:3},{name:Y,id:4}] gives the list [X,Y] and
                            // the map {X=3,Y=4}, in the same order.
                            for (int i = 0; i < data.size(); i++) {
                                BeanPCAInfo.DataBean dataBean = data.get(i);
                                String name = dataBean.getName();
                                Integer id = dataBean.getId();
                                cityNameList.add(name);
                                cityMap.put(name, id);
                            }
                            mview.findCityResult(cityNameList, cityMap);
                        }
                    } else {
                        mview.findCityResult(null, null);
                    }
                } else {
                    LogUtils.e("data is  null");
                    mview.findCityResult(null, null);
                }
            }

            // Transport errors end the same way as a bad code: the view receives nulls and has to
            // treat them as a failed lookup.
            @Override
            protected void onFailure(int code, String msg) {
                mview.findCityResult(null, null);
            }
        });
    }

    /**
     * Same request and handling as getCityObject; only the callback differs. The parent id alone
     * decides which level comes back.
     */
    public void getAreaObject(Integer cityId) {
        Observable<BeanPCAInfo> cityOrArea = mServer.getCityOrArea(cityId);
        cityOrArea.subscribeWith(new ResponseDisposable<BeanPCAInfo>(BaseApplication.getContext(), true) {
            @Override
            protected void onSuccess(BeanPCAInfo beanPCAInfo) {
                if (beanPCAInfo != null) {
                    if (beanPCAInfo.getCode() == 200) {
                        List<BeanPCAInfo.DataBean> data = beanPCAInfo.getData();
                        if (data != null && data.size() > 0) {
                            ArrayList<String> areaNameList = new ArrayList<>();
                            LinkedHashMap<String, Integer> areaMap = new LinkedHashMap<>();
                            for (int i = 0; i < data.size(); i++) {
                                BeanPCAInfo.DataBean dataBean = data.get(i);
                                String name = dataBean.getName();
                                Integer id = dataBean.getId();
                                areaNameList.add(name);
                                areaMap.put(name, id);
                            }
                            mview.findAreaResult(areaNameList, areaMap);
                        }
                    } else {
                        mview.findAreaResult(null, null);
                    }
                } else {
                    LogUtils.e("data is  null");
                    mview.findAreaResult(null, null);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                mview.findAreaResult(null, null);
            }
        });
    }

    public void setView(Contract4PCA contract4PCA) {
        this.mview = contract4PCA;
    }

    public Contract4PCA getMview() {
        return mview;
    }

    /**
     * These getters and setters hand out and replace the live collections, so changing a returned
     * list changes what every later caller sees.
     */
    public ArrayList<String> getmProvinceNameString() {
        return mProvinceNameString;
    }

    public void setmProvinceNameString(ArrayList<String> mProvinceNameString) {
        this.mProvinceNameString = mProvinceNameString;
    }

    public LinkedHashMap<String, Integer> getmProviceMap() {
        return mProviceMap;
    }

    public void setmProviceMap(LinkedHashMap<String, Integer> mProviceMap) {
        this.mProviceMap = mProviceMap;
    }
}
