/*
 * Fetches the event and activity list. It sends the query map to ApiMatch and chains RxHelper's
 * scheduler and result-handling transformers onto the Observable.
 */
package com.zentafen.server;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.zentafen.data.ApiMatch;
import com.zentafen.data.EventEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.LinkedHashMap;

public class ModelEventAndActivities {
    /**
     * Created once when the class loads, with ApiMatch.BASE_URL, and shared by every call.
     */
    private static final ApiMatch mApi = ApiService.createApi(ApiMatch.class, ApiMatch.BASE_URL);

    public static Observable<BaseListBean<EventEntity>> getEventsList(LinkedHashMap<String, String> map) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer observableTransformer = RxHelper.handleResult();

        // The scheduler transformer is applied first and handleResult second, so the caller
        // subscribes to the already unwrapped list.
        return mApi.getEventList(map)
                .compose(schedulersTransformer)
                .compose(observableTransformer);
    }
}
