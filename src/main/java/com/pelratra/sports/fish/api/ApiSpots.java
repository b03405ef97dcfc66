/*
 * Retrofit interface for the fishing app's spot, catch and banner requests. List reads come back
 * inside a CoreResponse wrapper, while catch posting, spot updates and spot lookup return
 * BaseResponse or Entity4GetAnglingInfo directly. Spot add and update send a prebuilt RequestBody
 * as it is, whereas sendCatches has its Entity4PushCatch serialized by the configured converter.
 */
package com.pelratra.sports.fish.api;

import com.heyongrui.network.core.CoreResponse;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.bean.BaseResponse;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.bean.Entity4GetAnglingInfo;
import com.pelratra.sports.fish.bean.Entity4PushCatch;
import com.pelratra.sports.fish.bean.SpotListEntity;
import com.pelratra.sports.fish.fragment.BannerEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 海钓App相关的请求Service接口创建
 */

public interface ApiSpots {
    /**
     * Read through ApiService.getBaseUrl() once, at interface initialization, so later changes to
     * the base URL are not reflected here.
     */
    String BASE_URL = ApiService.getBaseUrl() + "fishing/";

    /**
     * Catches for a spot; the map entries become URL query parameters.
     */
    @GET("info/list/fishCatchBySpot")
    Observable<CoreResponse<BaseListBean<CatchesEntity>>> getCatches(@QueryMap Map<String, Object> maps);

    /**
     * A POST whose parameters travel in the query string, limited to string values.
     */
    @POST("spot/hot/info")
    Observable<CoreResponse<BaseListBean<SpotListEntity>>> getHotSpots(@QueryMap Map<String, String> maps);

    /**
     * The request object is serialized into the body; the reply is a plain BaseResponse.
     */
    @POST("fishing/info/pub/fishCatch")
    Observable<BaseResponse> sendCatches(@Body Entity4PushCatch request);


    /**
     * 通过id获取新增的钓点信息
     */
    @GET("fishing/spot/api/byId")
    Observable<Entity4GetAnglingInfo> getAnglingInfo(@Query("spotId") String  barcode);


    /**
     * 更新之前已经添加的钓点信息
     */
    @POST("fishing/spot/update/info")
    Observable<BaseResponse> update(@Body RequestBody body);

    /**
     * 提交新增的钓点信息
     */
    @POST("fishing/spot/add/info")
    Observable<BaseResponse> submitNewAngling(@Body RequestBody request);

    /**
     * 获取首页Banner的列表
     */
    @GET("info/homepage/getBanner")
    Observable<CoreResponse<ArrayList<BannerEntity>>> getBanner(@Query("bannerType") String type);
}
