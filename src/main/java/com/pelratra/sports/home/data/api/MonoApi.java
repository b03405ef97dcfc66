/*
 * Declares the home module's server requests for Retrofit, each returning an RxJava Observable
 * that sends its request once subscribed. @Query values are added to the URL, @QueryMap adds every
 * entry of its map, and @Body sends the order object as the request body. Three answers come
 * wrapped in CoreResponse: the spot list, approval and ranking. The rest use the module's own
 * response classes.
 */
package com.pelratra.sports.home.data.api;

import com.heyongrui.network.core.CoreResponse;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.home.data.BeanRankingValue;
import com.pelratra.sports.home.data.Entity4BaseInfo;
import com.pelratra.sports.home.data.SpotListEntity;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;
import com.pelratra.sports.home.data.dto.Entity4BuyFishResponse;
import com.pelratra.sports.home.data.dto.Entity4Event;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4HomeBanner;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4MakeOrderResponse;
import com.pelratra.sports.home.data.dto.Entity4OtherPayRepose;
import com.pelratra.sports.home.data.dto.Entity4PayedOrder;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;
import com.pelratra.sports.home.data.dto.Entity4UNPayOrder;
import com.pelratra.sports.home.data.dto.EntityNews;
import com.pelratra.sports.home.data.dto.EntityWeather;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The home module's requests: home page, spot and event details, event orders and buying fish.
 */
public interface MonoApi {

    @GET("fishing/info/homepage/getSubjects")
    Observable<Entity4HomeNews> getSubjectsData(@Query("type") String type, @Query("pageNo") int page);

    /**
     * bannerType=1 is fixed in the path, so every call asks for the same banner type and the
     * method takes no argument.
     */
    @GET("fishing/info/homepage/getBanner?bannerType=1")
    Observable<Entity4HomeBanner> getBanner();

    @GET("fishing/info/homepage/getNews")
    Observable<EntityNews> getNews(@Query("userType") String userType);

    @GET("fishing/info/homepage/getWeather")
    Observable<EntityWeather> getWeather(@Query("lat") String lat, @Query("lng") String lng);

    /**
     * Each map entry becomes one query parameter; Retrofit refuses a null key or value in the map.
     */
    @GET("fishing/info/homepage/listSpot")
    Observable<CoreResponse<BaseListBean<SpotListEntity>>> getSpotList(@QueryMap Map<String, String> params);

    @GET("fishing/user/userInfo/getBaseInfo")
    Observable<Entity4BaseInfo> getBaseInfo();

    /**
     * The event id goes as text here, while the collect calls take it as the int that
     * Entity4Event.DataBean.getId returns.
     */
    @GET("fishing/event/searchEvent/detail")
    Observable<Entity4Event> getEventDetail(@Query("eventId") String eventId);

    @GET("fishing/event/collect/add")
    Observable<Entity4Base> startThisEvent(@Query("eventId") int eventId);

    @GET("fishing/event/collect/delete")
    Observable<Entity4Base> unStartThisEvent(@Query("eventId") int eventId);

    @GET("fishing/event/approval/idList")
    Observable<CoreResponse<Object>> eventsApproval(@QueryMap Map<String, String> params);

    @GET("fishing/spot/detail/byId")
    Observable<Entity4AnglingDetail> getAnglingDetail(@Query("spotId") String spotId);

    /**
     * spotId is a long here but a String in the other spot calls, so a caller holding the text id
     * must parse it first.
     */
    @GET("fishing/event/searchEvent/bySpot")
    Observable<Entity4SpotActiveList> getAnglingActiveList(@Query("spotId") long spotId, @Query("pageNo") int page, @Query("pageSize") int pageSize);

    @GET("fishing/info/list/fishCatchBySpot")
    Observable<Entity4FishCatch> getFishCatchList(@Query("spotId") String spotId, @Query("pageNo") int page, @Query("pageSize") int pageSize);

    @GET("fishing/spot/collect/add")
    Observable<Entity4Base> startThisSport(@Query("spotId") String spotId);

    @GET("fishing/spot/collect/delete")
    Observable<Entity4Base> unStartThisSport(@Query("spotId") String spotId);

    /**
     * Shares its path with getOrderListByTab and differs only by sending no pageNo and by its
     * answer type.
     */
    @GET("fishing/order/event/list")
    Observable<Entity4UNPayOrder> getUnPayOrderListByTab(@Query("status") String status);

    @GET("fishing/order/event/list")
    Observable<Entity4PayedOrder> getOrderListByTab(@Query("status") String status, @Query("pageNo") int page);

    @POST("fishing/order/event/make")
    Observable<Entity4MakeOrderResponse> makeOrder(@Body Entity4MakeOrder order);

    /**
     * Posts the same order body as makeOrder and answers with Entity4PayedOrder, the same type the
     * paid list uses.
     */
    @POST("fishing/order/event/payByBalance")
    Observable<Entity4PayedOrder> payOrder(@Body Entity4MakeOrder order);

    @GET("fishing/order/event/cancel")
    Observable<Entity4Base> cancleOrder(@Query("applicationCode") String applicationCode);

    /**
     * Posts the same order body as makeOrder and payOrder; only the path and the answer type
     * differ.
     */
    @POST("fishing/order/event/payByOther")
    Observable<Entity4OtherPayRepose> otherPayOrder(@Body Entity4MakeOrder order);

    /**
     * tranAmount is sent as text, so the caller formats the amount; payType chooses between the
     * wallet and an outside payment.
     */
    @GET("fishing/order/fish/buy")
    Observable<Entity4BuyFishResponse> buyFishByWattlet(@Query("makeUserId") String makeUserId, @Query("payType") int payType, @Query("tranAmount") String tranAmount);

    @GET("fishing/event/ranking/list")
    Observable<CoreResponse<BeanRankingValue>> getRankingData(@Query("eventId") String eventId);
}
