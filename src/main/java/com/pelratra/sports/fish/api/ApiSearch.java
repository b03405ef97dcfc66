/*
 * Retrofit interface for keyword-and-type search under the fishing/ path. Each of the four methods
 * sends a GET to the same info/search/byType endpoint with the caller's map as query parameters.
 * They differ only in the element type the wrapped list response is parsed into, so a caller picks
 * the method that matches the kind of records its parameters ask for.
 */
package com.pelratra.sports.fish.api;

import com.heyongrui.network.core.CoreResponse;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.search.EntitySearchEvent;
import com.pelratra.sports.fish.search.EntitySearchSpot;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/* @title    ：ApiSearch
 * @describe  : 创建和编写搜索APi的接口
 */
public interface ApiSearch {
    /**
     * Evaluated once from ApiService.BASE_URL when the interface is initialized.
     */
    String BASE_URL = ApiService.BASE_URL + "fishing/";
    /**
     * 通过关键字和类型进行查询
     */
    @GET("info/search/byType")
    Observable<CoreResponse<BaseListBean<EntitySearchSpot>>> getSpotsList(@QueryMap Map<String, Object> maps);


    /**
     * 通过关键字和类型进行查询
     */
    @GET("info/search/byType")
    Observable<CoreResponse<BaseListBean<CatchesEntity>>> getCatchesList(@QueryMap Map<String, Object> maps);

    /**
     * 通过关键字和类型进行查询
     */
    @GET("info/search/byType")
    Observable<CoreResponse<BaseListBean<EntitySearchEvent>>> getEventList(@QueryMap Map<String, Object> maps);

    /**
     * 通过关键字和类型进行查询
     */
    @GET("info/search/byType")
    Observable<CoreResponse<BaseListBean<EntitySearchEvent>>> getActivityList(@QueryMap Map<String, Object> maps);
}
