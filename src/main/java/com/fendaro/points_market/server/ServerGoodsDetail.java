/*
 * Fetches a good's detail and sends a collect request for one good, each as an RxJava stream. Both
 * calls go through an ApiPoint that the constructor obtains once per instance.
 */
package com.fendaro.points_market.server;

import com.fendaro.points_market.api.ApiPoint;
import com.fendaro.points_market.data.BeanGoodsDetail;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Description: Server商品详情列表
 */
public class ServerGoodsDetail {

    /**
     * Assigned only in the constructor, so each ServerGoodsDetail keeps one ApiPoint for all of
     * its calls.
     */
    private ApiPoint mApi;

    public ServerGoodsDetail() {
        mApi = ApiService.createApi(ApiPoint.class, null);
    }

    /**
     * 获取商品详情列表
     *
     * @return Observable
     */
    public Observable<BeanGoodsDetail> getGoodsDetail(String goodId) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();

        // Only the scheduler transformer is composed, so the BeanGoodsDetail stream skips
        // handleResult.
        return mApi.getGoodsDetail(goodId).compose(transformer);
    }

    public Observable<JsonObject> reqCollectGoods(String goodId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();

        // Composes the scheduler transformer first and handleResult second.
        return mApi.collectGoods(goodId).compose(schedulersTransformer)
                .compose(transformer);
    }
}
