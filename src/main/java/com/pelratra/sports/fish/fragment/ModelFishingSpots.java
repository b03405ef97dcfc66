/*
 * A static gateway for the fishing-spot endpoints: banners, hot spots and catches. One ApiSpots
 * client is built when the class loads and is shared by every call. Each method takes the raw
 * Observable, applies the scheduler transformer and then the result-handling transformer, in that
 * order, and returns the result to the caller.
 */
package com.pelratra.sports.fish.fragment;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.api.ApiSpots;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.bean.SpotListEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.Map;

public class ModelFishingSpots {
    private static ApiSpots mApi;

    static {
        // Runs once when the class is loaded, so every method reuses this client built against
        // ApiSpots.BASE_URL.
        mApi = ApiService.createApi(ApiSpots.class, ApiSpots.BASE_URL);
    }

    public static Observable<ArrayList<BannerEntity>> getBanner(String bannerType) {
        ObservableTransformer rxSchedulerHelper = RxHelper.rxSchedulerHelper();
        ObservableTransformer handleResult = RxHelper.handleResult();

        // Schedulers are applied before the result handler, and every method here keeps that same
        // order.
        return mApi.getBanner(bannerType)
                .compose(rxSchedulerHelper)
                .compose(handleResult);
    }

    public static Observable<BaseListBean<SpotListEntity>> getHotSpots(Map<String, String> options) {
        ObservableTransformer rxSchedulerHelper = RxHelper.rxSchedulerHelper();
        ObservableTransformer handleResult = RxHelper.handleResult();

        // The query map is passed straight to the API, so its keys (such as areaId and pageNo)
        // become the request options.
        return mApi.getHotSpots(options)
                .compose(rxSchedulerHelper)
                .compose(handleResult);
    }

    public static Observable<BaseListBean<CatchesEntity>> getCatches(Map<String, Object> options) {
        ObservableTransformer rxSchedulerHelper = RxHelper.rxSchedulerHelper();
        ObservableTransformer handleResult = RxHelper.handleResult();

        // Catch queries take Object values, which lets callers put Integer page numbers in them.
        return mApi.getCatches(options)
                .compose(rxSchedulerHelper)
                .compose(handleResult);
    }
}
