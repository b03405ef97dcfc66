/*
 * Exposes angling-spot detail, activity lists, fish-catch lists and start/unstart calls from
 * MonoApi as Observables. The network methods each create a fresh MonoApi proxy through
 * ApiService.createApi and compose the RxHelper scheduler transformer onto the call, with no
 * result-handling transformer. The returned stream therefore emits the response entity exactly as
 * the endpoint declares it.
 */
package com.pelratra.sports.home.serviceImp;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.home.data.api.MonoApi;
import com.pelratra.sports.home.data.dto.DouBanDto;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4FragementAnglingDetail {
    private final String BASE_URL_MONO = "http://mmmono.com/";

    public Observable<Entity4AnglingDetail> getAnglingDetail(String anglingId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).getAnglingDetail(anglingId)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4SpotActiveList> getActiveList(long spotId, int page, long startTime, long endTime) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // The request is built from spotId, page and the fixed value 3; the time arguments of this
        // method do not reach the call.
        return ApiService.createApi(MonoApi.class, null).getAnglingActiveList(spotId,page,3)
                .compose(schedulersTransformer);
    }

    public Observable<DouBanDto> getSubjectsData(String order, String method, String user_id, int offset, int limit) {
        return null;
    }

    public Observable<Entity4FishCatch> getFishCatchList(String spotId, int page, int startTime, int endTime) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // The request is built from spotId, page and the fixed value 4, so the two list endpoints
        // in this class receive different fixed third arguments.
        return ApiService.createApi(MonoApi.class, null).getFishCatchList(spotId, page, 4)
                .compose(schedulersTransformer);
    }

    /**
     * The spot is sent as a String here, while the event variant in
     * Server4FragementActiveDetail1113 takes an int id.
     */
    public Observable<Entity4Base> startThisSport(String spot) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).startThisSport(spot)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4Base> unStartThisSport(String spot) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(MonoApi.class, null).unStartThisSport(spot)
                .compose(schedulersTransformer);
    }
}
