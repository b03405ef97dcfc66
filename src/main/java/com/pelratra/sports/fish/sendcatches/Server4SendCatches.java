/*
 * Builds the catch-posting request: it creates the ApiSpots client through ApiService, passes the
 * entity straight to its sendCatches call, and applies the shared RxHelper scheduler transformer.
 * The resulting Observable is returned for the caller to subscribe to.
 */
package com.pelratra.sports.fish.sendcatches;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.fish.api.ApiSpots;
import com.pelratra.sports.fish.bean.BaseResponse;
import com.pelratra.sports.fish.bean.Entity4PushCatch;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4SendCatches {

    public Observable<BaseResponse> sendCatches(Entity4PushCatch epc) {
        ObservableTransformer transformer = RxHelper.<BaseResponse>rxSchedulerHelper();
        return ApiService
                .createApi(ApiSpots.class, null)
                .sendCatches(epc)
                .compose(transformer);
    }
}
