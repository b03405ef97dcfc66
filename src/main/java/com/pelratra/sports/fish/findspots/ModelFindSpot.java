/*
 * Wraps the spots API. The client is built once when the class loads, and getNearbySpots applies
 * the shared scheduler transformer before the result handler.
 */
package com.pelratra.sports.fish.findspots;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.api.ApiFindSpots;
import com.pelratra.sports.fish.bean.SpotListEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class ModelFindSpot {
    private static final ApiFindSpots mApi = ApiService.createApi(ApiFindSpots.class, ApiFindSpots.BASE_URL);


    public static Observable<BaseListBean<SpotListEntity>> getNearbySpots(Map<String, Object> params) {
        ObservableTransformer schedulers = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();

        // The params map goes straight to the API call; nothing here copies or checks it.
        return mApi.getNearbySpots(params)
                .compose(schedulers)
                .compose(transformer);
    }

}
