/*
 * Wraps the event-detail endpoints of MonoApi as RxJava Observables for callers. One API proxy is
 * built per instance and reused by every method, and each call composes the scheduler transformer
 * from RxHelper before returning the stream. Only eventsApproval also applies
 * RxHelper.handleResult, which is why its element type is the loose Observable<Object>.
 */
package com.pelratra.sports.home.serviceImp;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.home.data.api.MonoApi;
import com.pelratra.sports.home.data.dto.Entity4Event;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class Server4FragementActiveDetail1113 {
    /**
     * Created once per instance with null as the second argument and reused by all four methods,
     * whereas the other services here build a proxy on each call.
     */
    private final MonoApi mApi = ApiService.createApi(MonoApi.class, null);

    public Observable<Entity4Event> getEventDetail(String eventId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return mApi.getEventDetail(eventId)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4Base> startThisEvent(int eventId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return mApi.startThisEvent(eventId)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4Base> unStartThisEvent(int eventId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return mApi.unStartThisEvent(eventId)
                .compose(schedulersTransformer);
    }

    public Observable<Object> eventsApproval(Map<String, String> info) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // Composed after the scheduler transformer; because both transformers are raw types, the
        // result is assigned to Observable<Object> without a checked element type.
        ObservableTransformer handleResult = RxHelper.handleResult();
        return mApi.eventsApproval(info)
                .compose(schedulersTransformer)
                .compose(handleResult);
    }
}
