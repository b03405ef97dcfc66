/*
 * Wraps the two ApiMatch calls used when publishing: posting a new activity and fetching event
 * models by type. Each returns an Observable with only the RxHelper scheduler transformer applied.
 */
package com.zentafen.server;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.zentafen.data.ApiMatch;
import com.zentafen.data.Entity4EventModel;
import com.zentafen.data.Entity4PublushActive;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4FragementPublish {
    public Observable<Entity4Base> pushActivie(Entity4PublushActive entity4PublushActive){
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // A fresh API instance is created on every call, with null passed as the base URL.
        ApiMatch mApi = ApiService.createApi(ApiMatch.class, null);
        // No handleResult step here, so subscribers get the raw Entity4Base and must check it
        // themselves.
        return mApi.pushActivie(entity4PublushActive)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4EventModel> getModelByType(String type){
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ApiMatch mApi = ApiService.createApi(ApiMatch.class, null);
        return mApi.getModelByType(type)
                .compose(schedulersTransformer);
    }
}
