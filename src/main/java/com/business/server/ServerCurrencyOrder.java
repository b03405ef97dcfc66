/*
 * Exposes three currency-order endpoints (the order list, take confirmation and order detail) as
 * Observables over one static ApiBussness instance created when the class loads. Every call
 * applies RxHelper.rxSchedulerHelper. Only the list call also applies RxHelper.handleResult, so
 * the other two emit the response entity as the API returns it.
 */
package com.business.server;

import com.business.api.ApiBussness;
import com.business.data.EntityCurrency;
import com.business.data.EntityOrderDetail;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Base;

import io.reactivex.Observable;

import java.util.Map;

public class ServerCurrencyOrder {
    private final static ApiBussness mApi = ApiService.createApi(ApiBussness.class, null);

    public Observable<BaseListBean<EntityCurrency>> getCurrencyOrderList(Map<String, Object> params) {
        return mApi.getCurrencyOrderList(params)
                .compose(RxHelper.rxSchedulerHelper())
                .compose(RxHelper.handleResult());
    }

    public Observable<Entity4Base> makeSureTake(String orderId) {
        return mApi.makeSureTake(orderId).compose(RxHelper.rxSchedulerHelper());
    }

    /**
     * Static, so callers can fetch a detail without an instance; it uses the same shared mApi as
     * the instance methods.
     */
    public static Observable<EntityOrderDetail> getOrderDetail(String orderNo) {
        return mApi.getOrderDetail( orderNo).compose(RxHelper.rxSchedulerHelper());
    }
}
