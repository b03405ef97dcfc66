/*
 * Sends recharge-order requests through a single ApiMine service shared statically by all callers.
 * The call first gets RxHelper's scheduler transformer and then handleResult, so the declared
 * result is the inner parameter map rather than the CoreResponse wrapper.
 */
package com.fendaro.mine.server;

import com.fendaro.mine.api.ApiMine;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class ModelWalletRecharge {

    private static final ApiMine mApi = ApiService.createApi(ApiMine.class, ApiMine.BASE_URL);

    /**
     * 充值
     */
    public static Observable<Map<String, String>> reqRechargeOrder(Map<String, String> params) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();
        return mApi.reqRechargeOrder(params).compose(schedulersTransformer)
                .compose(transformer);
    }
}
