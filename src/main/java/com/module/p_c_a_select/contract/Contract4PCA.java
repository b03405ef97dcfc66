/*
 * Callback for Util4PCA lookups: each call receives a parallel name list and name-to-id map, or
 * two nulls on failure.
 */
package com.module.p_c_a_select.contract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 请求，响应接口
 */

public interface Contract4PCA {

    void findCityResult(ArrayList<String> cityNameList, LinkedHashMap<String, Integer> cityMap);

    void findAreaResult(ArrayList<String> areaNameList, LinkedHashMap<String, Integer> areaMap);
}
