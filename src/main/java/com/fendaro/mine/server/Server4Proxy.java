/*
 * Submits a commissioner application by posting the Entity4AddProxy body to a root-relative path,
 * using a null base URL. The raw Entity4Base result comes back after RxHelper's scheduler
 * transformer.
 */
package com.fendaro.mine.server;

import com.fendaro.mine.api.ApiMine;
import com.fendaro.mine.api.Entity4AddProxy;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4Proxy {
    public Observable<Entity4Base> newProxy(Entity4AddProxy info) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).newProxy(info).compose(schedulersTransformer);
    }
}
