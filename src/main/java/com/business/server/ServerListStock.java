/*
 * Fetches the stock list as an Observable from a single static ApiBussness instance, composed with
 * RxHelper.rxSchedulerHelper and otherwise passed through unchanged.
 */
package com.business.server;

import com.business.api.ApiBussness;
import com.business.data.EntityStock;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;

public class ServerListStock {
    private final static ApiBussness mApi = ApiService.createApi(ApiBussness.class, null);

    public Observable<EntityStock> getStockList() {
        return mApi.getStockList()
                .compose(RxHelper.rxSchedulerHelper());

    }
}
