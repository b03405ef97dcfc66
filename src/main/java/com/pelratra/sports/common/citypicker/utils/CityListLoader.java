/*
 * Holds the city picker's list in one shared instance: loadCityData parses the asset city.json
 * with Gson, and getCityListData hands out the list, empty until a load succeeds.
 */
package com.pelratra.sports.common.citypicker.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.sports.common.citypicker.bean.CityInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list of the city picker, read once from the asset city.json.
 */
public class CityListLoader {

    public static final String CITY_DATA = "city.json";

    private static final CityListLoader INSTANCE = new CityListLoader();

    private List<CityInfoBean> mCityList = new ArrayList<>();

    public static CityListLoader getInstance() {
        return INSTANCE;
    }

    public void loadCityData(Context context) {
        List<CityInfoBean> cities = new Gson().fromJson(utils.getJson(context, CITY_DATA),
                new TypeToken<List<CityInfoBean>>() {}.getType());
        // An unreadable asset gives "" from getJson, which Gson parses to null, so a failed load
        // keeps the previous list rather than clearing it.
        if (cities != null) {
            mCityList = cities;
        }
    }

    public List<CityInfoBean> getCityListData() {
        return mCityList;
    }
}
