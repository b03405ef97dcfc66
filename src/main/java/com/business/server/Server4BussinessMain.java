/*
 * Wraps two spot endpoints of ApiBussness as Observables, each composed with the transformer from
 * RxHelper.rxSchedulerHelper. Unlike the other server classes, it calls ApiService.createApi on
 * every request instead of keeping one shared API instance.
 */
package com.business.server;

import com.business.api.ApiBussness;
import com.business.data.Entity4BuiessTab;
import com.business.data.Entity4SpotInfo;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4BussinessMain {
    public Observable<Entity4SpotInfo> getSpotInfoByID(String id) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiBussness.class, null)
                .getSpotInfoBySpotID(id)
                .compose(transformer);
    }

    public Observable<Entity4BuiessTab> getSpotTabInfo() {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiBussness.class, null)
                .getSpotTabInfo()
                .compose(transformer);
    }
}
