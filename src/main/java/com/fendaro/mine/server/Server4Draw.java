/*
 * Issues the withdrawal request: amount, payee name, account and phone go as GET query parameters.
 * The raw Entity4Draw response is returned after RxHelper's scheduler transformer.
 */
package com.fendaro.mine.server;

import com.fendaro.mine.api.ApiMine;
import com.fendaro.mine.api.Entity4Draw;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4Draw {

    public Observable<Entity4Draw> drawMoney(String tranAmount, String payName, String payAccount, String payPhone) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).drawMoney(tranAmount, payName, payAccount, payPhone).compose(schedulersTransformer);
    }
}
