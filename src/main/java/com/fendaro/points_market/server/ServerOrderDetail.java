/*
 * Loads one order's detail by id as a PreOrderDetailEntity stream, creating the ApiPoint on each
 * call with a null second argument.
 */
package com.fendaro.points_market.server;

import com.fendaro.points_market.api.ApiPoint;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class ServerOrderDetail {
    public Observable<PreOrderDetailEntity> getOrderDetail(String orderId) {

        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        ApiPoint api = ApiService.createApi(ApiPoint.class, null);
        // Only the scheduler transformer is composed, so handleResult is not applied to this
        // result.
        return api.getOrderDetail(orderId).compose(transformer);
    }

}
