/*
 * Issues the requests behind pond settings: listing a user's ponds, adding a pond, deleting one by
 * numeric id and reading the can-use data. Each method creates an ApiMine service with a null base
 * URL and composes RxHelper's scheduler transformer. The raw response goes to the subscriber.
 */
package com.fendaro.mine.server;

import com.fendaro.mine.api.ApiMine;
import com.fendaro.mine.api.Entity4FindPontResponse;
import com.fendaro.mine.api.Entity4Pond;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.entity.Entity4BaseString;
import com.pelratra.sports.common.entity.Entity4CanUse;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4PondSettings {

    /**
     * Takes the user id explicitly, whereas the contract's fishpond() takes none, so the presenter
     * has to supply it.
     */
    public Observable<Entity4FindPontResponse> fishpond(int userId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).findPond(userId).compose(schedulersTransformer);
    }

    public Observable<Entity4Base> addPont(Entity4Pond info) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).addPond(info).compose(schedulersTransformer);
    }


    /**
     * s is the pond id, sent as the id query parameter of a GET.
     */
    public Observable<Entity4BaseString> delPont(int s) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).delPond(s).compose(schedulersTransformer);
    }

    public Observable<Entity4CanUse> getCanUse() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).getCanUse().compose(schedulersTransformer);
    }
}
