/*
 * Wraps the points market calls of ApiPoint into RxJava streams for points info, goods types,
 * goods lists, order detail, order confirmation, exchange orders and banners. Every static method
 * shares the one ApiPoint held in mApi, while getBanner is an instance method that obtains its
 * own. Each method calls the api, then composes RxHelper.rxSchedulerHelper. Six of the eight
 * methods also compose RxHelper.handleResult, always after the scheduler step.
 */
package com.fendaro.points_market.server;

import com.fendaro.points_market.api.ApiPoint;
import com.fendaro.points_market.data.Entity4PointTab;
import com.fendaro.points_market.data.EntityExchangeOrder;
import com.fendaro.points_market.data.GoodsEntity;
import com.fendaro.points_market.data.GoodsTypeListBean;
import com.fendaro.points_market.data.PointsInfoEntity;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Banner;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class Server4PointMarket {

    /**
     * Created once when the class is initialized and reused by every static method below.
     */
    private static final ApiPoint mApi = ApiService.createApi(ApiPoint.class,null);

    //获取积分信息
    public static Observable<PointsInfoEntity> getPoints() {
        // The transformers are raw ObservableTransformer types, so compose yields a raw Observable
        // and the declared PointsInfoEntity element type rests on an unchecked conversion rather
        // than on compiler checking.
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();
        // The scheduler transformer is composed before handleResult, and the same order is kept in
        // every method here that uses both.
        return mApi.getPointInfo()
                .compose(schedulersTransformer)
                .compose(transformer);
    }

    //获取兑换商品分类信息列表
    public static Observable<GoodsTypeListBean> getGoodsTypes(Map<String, String> params) {
        // params is handed to getGoodsTypes as given, with no checks here, so its keys and values
        // are whatever the caller built.
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();
        return mApi.getGoodsTypes(params)
                .compose(schedulersTransformer)
                .compose(transformer);
    }

    //获取兑换商品列表（根据商品分类查询）
    public static Observable<BaseListBean<GoodsEntity>> getGoodsList(Map<String, Object> params) {
        // Uses the same two-step composition as getPoints, and the paged result arrives wrapped in
        // BaseListBean.
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();
        return mApi.getGoodsList(params)
                .compose(schedulersTransformer)
                .compose(transformer);
    }

    /**
     * Reads the same getPointTab endpoint as ServerMakeSureOrder and ServerSelectSpecs, but
     * through the shared mApi.
     */
    public static Observable<Entity4PointTab> getPointInfo() {
        // Only the scheduler transformer is applied, so this stream does not pass through
        // handleResult as getPoints does.
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        return mApi.getPointTab().compose(transformer);
    }

    /**
     * orderId is forwarded unchanged, and the result type matches the one ServerOrderDetail gets
     * from getOrderDetail.
     */
    public static Observable<PreOrderDetailEntity> getDetailOrder(String orderId) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer handleResultTran =  RxHelper.handleResult();
        return mApi.getDetailOrder(orderId)
                .compose(transformer)
                .compose(handleResultTran);
    }

    /**
     * Submits the order fields in maps and emits the reply as a Gson JsonObject, leaving field
     * lookup to the subscriber.
     */
    public static Observable<JsonObject> reqConfirmOrder(Map<String, Object> maps) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer handleResultTran =  RxHelper.handleResult();
        return mApi.reqConfirmOrder(maps)
                .compose(transformer)
                .compose(handleResultTran);
    }

    /**
     * Exchange order pages come back as a BaseListBean of EntityExchangeOrder, the type
     * AdapterExchangeRecord binds row by row.
     */
    public static Observable<BaseListBean<EntityExchangeOrder>> getExchangeOrderList(Map<String, Object> params) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer handleResultTran =  RxHelper.handleResult();
        return mApi.getOrderList(params)
                .compose(transformer)
                .compose(handleResultTran);
    }

    /**
     * 获取积分轮播图
     */
    public Observable<Entity4Banner> getBanner() {
        // Unlike the static methods, this needs an instance of the class, and it calls
        // ApiService.createApi on every call instead of reusing mApi.
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();

        // The fixed argument "4" is passed as a string, and no handleResult step follows the
        // scheduler transformer.
        return ApiService.createApi(ApiPoint.class,null).getBanner("4")
                .compose(transformer);
    }

}
