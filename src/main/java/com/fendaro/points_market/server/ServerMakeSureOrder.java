/*
 * payByPoint fetches the points tab through ApiPoint.getPointTab, using an api created on each
 * call with a fixed address string instead of null, and applies only the scheduler transformer.
 */
package com.fendaro.points_market.server;

import com.fendaro.points_market.api.ApiPoint;
import com.fendaro.points_market.data.Entity4PointTab;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class ServerMakeSureOrder {
    public Observable<Entity4PointTab> payByPoint() {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiPoint.class, "https://movie.douban.com/")
                .getPointTab().compose(transformer);
    }
}
