/*
 * Wraps the four search endpoints of ApiSearch as static calls. Each passes the caller's parameter
 * map to the endpoint as given and composes RxHelper.rxSchedulerHelper() and then
 * RxHelper.handleResult() onto the response stream. One ApiSearch instance, built from
 * ApiSearch.BASE_URL, serves every call.
 */
package com.pelratra.sports.fish.search;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.api.ApiSearch;
import com.pelratra.sports.fish.bean.CatchesEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class ModelSearch {
    /**
     * Created once when the class is initialised and shared by every method below.
     */
    private static final ApiSearch mApi = ApiService.createApi(ApiSearch.class, ApiSearch.BASE_URL);

    public static Observable<BaseListBean<EntitySearchSpot>> getSpotsList(Map<String, Object> params) {
        ObservableTransformer schedulerTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer resultTransformer = RxHelper.handleResult();

        // The scheduler transformer is applied before the result transformer, and each method
        // below keeps this same order.
        return mApi.getSpotsList(params)
                .compose(schedulerTransformer)
                .compose(resultTransformer);
    }

    /**
     * Events and activities both return EntitySearchEvent lists but come from separate endpoints.
     */
    public static Observable<BaseListBean<EntitySearchEvent>> getEventList(Map<String, Object> params) {
        ObservableTransformer schedulerTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer resultTransformer = RxHelper.handleResult();

        return mApi.getEventList(params)
                .compose(schedulerTransformer)
                .compose(resultTransformer);
    }

    public static Observable<BaseListBean<EntitySearchEvent>> getActivityList(Map<String, Object> params) {
        ObservableTransformer schedulerTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer resultTransformer = RxHelper.handleResult();

        return mApi.getActivityList(params)
                .compose(schedulerTransformer)
                .compose(resultTransformer);
    }

    public static Observable<BaseListBean<CatchesEntity>> getCatchesList(Map<String, Object> params) {
        ObservableTransformer schedulerTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer resultTransformer = RxHelper.handleResult();

        return mApi.getCatchesList(params)
                .compose(schedulerTransformer)
                .compose(resultTransformer);
    }

}
