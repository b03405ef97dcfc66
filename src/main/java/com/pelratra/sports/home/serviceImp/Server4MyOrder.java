/*
 * Wraps order-related MonoApi endpoints as Observables: unpaid and paid order lists, creating,
 * paying, cancelling, otherPayOrder, and a wallet purchase of fish. Each method builds a fresh
 * MonoApi proxy and composes only the RxHelper scheduler transformer, so responses arrive as the
 * endpoints declare them. makeOrder, payOrder and otherPayOrder all take the same Entity4MakeOrder
 * object, while buyFishByWattlet unpacks its request into three separate arguments.
 */
package com.pelratra.sports.home.serviceImp;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.home.data.api.MonoApi;
import com.pelratra.sports.home.data.dto.Entity4BuyFishPayRequest;
import com.pelratra.sports.home.data.dto.Entity4BuyFishResponse;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4MakeOrderResponse;
import com.pelratra.sports.home.data.dto.Entity4OtherPayRepose;
import com.pelratra.sports.home.data.dto.Entity4PayedOrder;
import com.pelratra.sports.home.data.dto.Entity4UNPayOrder;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4MyOrder {

    public Observable<Entity4UNPayOrder> getUnPayOrderListByTab() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // The tab is fixed to "1" and no page is sent, so the unpaid list is fetched in one
        // unpaged call.
        return ApiService.createApi(MonoApi.class, null).getUnPayOrderListByTab("1")
                .compose(schedulersTransformer);
    }

    public Observable<Entity4PayedOrder> getPayedOrderListByTab(int page) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // Tab "2" with a caller-chosen page goes to getOrderListByTab, a different endpoint from
        // the unpaid list's getUnPayOrderListByTab.
        return ApiService.createApi(MonoApi.class, null).getOrderListByTab("2",page)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4MakeOrderResponse> makeOrder(Entity4MakeOrder requestParams) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).makeOrder(requestParams)
                .compose(schedulersTransformer);
    }

    /**
     * Sends the same Entity4MakeOrder type as makeOrder, but the response is parsed as
     * Entity4PayedOrder.
     */
    public Observable<Entity4PayedOrder> payOrder(Entity4MakeOrder requestParams) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).payOrder(requestParams)
                .compose(schedulersTransformer);
    }

    /**
     * The order id is passed as a String unchanged; the Entity4Base reply carries the outcome.
     */
    public Observable<Entity4Base> cancleOrder(String orderId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).cancleOrder(orderId)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4OtherPayRepose> otherPayOrder(Entity4MakeOrder requestParams) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).otherPayOrder(requestParams)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4BuyFishResponse> buyFishByWattlet(Entity4BuyFishPayRequest requestParams) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // Reads makeUserId, payType and tranAmount from the request object; a null requestParams
        // throws NullPointerException here, before any network call is made.
        return ApiService.createApi(MonoApi.class, null).buyFishByWattlet(requestParams.getMakeUserId(),requestParams.getPayType(),requestParams.getTranAmount())
                .compose(schedulersTransformer);
    }
}
