/*
 * Declares the Retrofit endpoints of the points market: point and sign-in info, banners, goods
 * types, lists and details, collecting goods, postal and pickup-spot addresses, and the preOrder,
 * detailOrder, confirmOrder and listOrder calls of an exchange. Each method returns an RxJava
 * Observable that emits the parsed response. Some methods wrap the payload in CoreResponse and
 * others return an entity type directly, so callers unwrap the two kinds differently. Only
 * getPreOrder sends its map as a POST body; every other call is a GET whose arguments become URL
 * query parameters.
 */
package com.fendaro.points_market.api;

import com.fendaro.points_market.data.BeanAddress;
import com.fendaro.points_market.data.BeanGoodsDetail;
import com.fendaro.points_market.data.BeanSpotAddress;
import com.fendaro.points_market.data.Entity4PointTab;
import com.fendaro.points_market.data.EntityExchangeOrder;
import com.fendaro.points_market.data.GoodsEntity;
import com.fendaro.points_market.data.GoodsTypeListBean;
import com.fendaro.points_market.data.PointsInfoEntity;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.google.gson.JsonObject;
import com.heyongrui.network.core.CoreResponse;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Banner;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiPoint {
    /**
     * 积分任务
     *
     * @return
     */
    @GET("fishing/user/sign/getSeriesSign")
    Observable<Entity4PointTab> getPointTab();

    /**
     * Same path as getPointTab, but the response is mapped to CoreResponse<PointsInfoEntity>
     * instead of Entity4PointTab.
     */
    @GET("fishing/user/sign/getSeriesSign")
    Observable<CoreResponse<PointsInfoEntity>> getPointInfo();


    /**
     * api 首页轮播接口 BANNER
     *
     * @return
     */
    @GET("fishing/info/homepage/getBanner")
    Observable<Entity4Banner> getBanner(@Query("bannerType") String bannerType);

    /**
     * 获取商品分类信息
     *
     * @param map
     * @return
     */
    @GET("fishing/goods/exchange/getType")
    Observable<CoreResponse<GoodsTypeListBean>> getGoodsTypes(@QueryMap Map<String, String> map);

    /**
     * 获取商品列表
     *
     * @param map
     * @return
     */
    @GET("fishing/goods/exchange/getList")
    Observable<CoreResponse<BaseListBean<GoodsEntity>>> getGoodsList(@QueryMap Map<String, Object> map);

    /**
     * 获取商品的详情
     *
     * @param goodsId
     * @return
     */
    @GET("fishing/goods/exchange/getDetail")
    Observable<BeanGoodsDetail> getGoodsDetail(@Query("goodsId") String goodsId);

    /**
     * 获取订单的详情
     *
     * @param goodsId
     * @return
     */
    @GET("fishing/goods/buy/detailOrder")
    Observable<PreOrderDetailEntity> getOrderDetail(@Query("code") String goodsId);

    /**
     * 获取订单的详情 CoreResponse
     *
     * @param goodsId
     * @return
     */
    @GET("fishing/goods/buy/detailOrder")
    Observable<CoreResponse<PreOrderDetailEntity>> getDetailOrder(@Query("code") String goodsId);

    /**
     * 收藏商品的接口
     *
     * @param goodsId
     * @return
     */
    @GET("fishing/goods/exchange/collect")
    Observable<CoreResponse<JsonObject>> collectGoods(@Query("goodsId") String goodsId);

    /**
     * 获取商品的兑换地址
     */
    @GET("fishing/goods/exchange/getAddress")
    Observable<BeanAddress> getPostAddress();

    /**
     * 获取兑换网点地址列表
     */
    @GET("fishing/goods/exchange/listSpot")
    Observable<BeanSpotAddress> getSpotAddress(@Query("skuId") int skuId, @Query("areaId") String code, @Query("lat") String lat, @Query("lng") String lng);

    /**
     * 获取兑换订单预览信息
     *
     * @param map
     * @return
     */
    @POST("fishing/goods/buy/preOrder")
    Observable<CoreResponse<JsonObject>> getPreOrder(@Body Map<String, Object> map);

    /**
     * 确认兑换商品
     *
     * @param map
     * @return
     */
    @GET("fishing/goods/buy/confirmOrder")
    Observable<CoreResponse<JsonObject>> reqConfirmOrder(@QueryMap Map<String, Object> map);


    /**
     * 兑换订单列表
     *
     * @param map
     * @return
     */
    @GET("fishing/goods/buy/listOrder")
    Observable<CoreResponse<BaseListBean<EntityExchangeOrder>>> getOrderList(@QueryMap Map<String, Object> map);
}
