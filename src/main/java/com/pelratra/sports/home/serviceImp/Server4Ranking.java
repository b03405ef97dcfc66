/*
 * Provides a static ranking-list request over a MonoApi proxy created once when the class is
 * initialised. The call composes the RxHelper scheduler transformer and then handleResult, so no
 * instance is needed.
 */
package com.pelratra.sports.home.serviceImp;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.home.data.BeanRankingValue;
import com.pelratra.sports.home.data.api.MonoApi;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4Ranking {
    /**
     * Static, so every caller shares this one proxy.
     */
    private static final MonoApi mApi = ApiService.createApi(MonoApi.class, null);

    public static Observable<BeanRankingValue> reqRankingListData(String type) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer mHandleResultTransformer = RxHelper.handleResult();
        return mApi
                .getRankingData(type)
                .compose(schedulersTransformer)
                .compose(mHandleResultTransformer);
    }
}
