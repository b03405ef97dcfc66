/*
 * Supplies the postal address, the pickup addresses near a given location and the pre-order
 * request as RxJava streams. All three go through one static ApiPoint shared by every instance of
 * the class.
 */
package com.fendaro.points_market.server;

import com.fendaro.points_market.api.ApiPoint;
import com.fendaro.points_market.data.BeanAddress;
import com.fendaro.points_market.data.BeanSpotAddress;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class ServerPostTypeSelect {

    /**
     * Static even though the methods are instance methods, so every ServerPostTypeSelect uses this
     * single api created at class initialization.
     */
    private static final ApiPoint mApi = ApiService.createApi(ApiPoint.class,null);

    /**
     * 获取邮寄地址
     *
     * @return 实体
     */
    public Observable<BeanAddress> getPostAddress(){
        ObservableTransformer  transformer = RxHelper.rxSchedulerHelper();

        return mApi.getPostAddress()
                .compose(transformer);
    }

    /**
     * 获取自取地址
     *
     * @return 实体
     */
    public Observable<BeanSpotAddress> getSpotAddress(int type,String userLatitude, String userLongitude, String surroundType) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        // The four arguments go through unchanged and in this order. Latitude and longitude stay
        // strings, so any numeric formatting is up to the caller.
        return mApi.getSpotAddress(type, userLatitude, userLongitude, surroundType)
                .compose(transformer);
    }

    public Observable<JsonObject> getPreOrder(Map<String, Object> params) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformerError = RxHelper.handleResult();

        // The only method in this class that adds handleResult, composed after the scheduler
        // transformer.
        return mApi.getPreOrder(params)
                .compose(transformer)
                .compose(transformerError);
    }
}
