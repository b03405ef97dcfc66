/*
 * Wraps three ApiSpots calls for an angling spot. submit and update serialize the entity to a JSON
 * string with UtilsGson and send it as a UTF-8 JSON request body. getAnglingInfo looks up the spot
 * whose ID is held in the AppData singleton. Each call creates the API client through ApiService
 * and applies the RxHelper scheduler transformer before returning the Observable.
 */
package com.pelratra.sports.fish.server;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.utils.UtilsGson;
import com.pelratra.sports.fish.api.ApiSpots;
import com.pelratra.sports.fish.bean.BaseResponse;
import com.pelratra.sports.fish.bean.Entity4GetAnglingInfo;
import com.pelratra.sports.fish.bean.Entity4NewAngling;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Server4NewAngling {
    public Observable<BaseResponse> submit(Entity4NewAngling angling) {
        // Serialization happens here rather than in the API layer, so the body carries exactly the
        // string UtilsGson produces for the entity.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                   UtilsGson.getInstance().parseObjectToString(angling));
        ObservableTransformer transformer = RxHelper.<BaseResponse>rxSchedulerHelper();
        return ApiService
                .createApi(ApiSpots.class, null)
                .submitNewAngling(body)
                .compose(transformer);
    }

    public Observable<Entity4GetAnglingInfo> getAnglingInfo(){
        ObservableTransformer transformer = RxHelper.<Entity4GetAnglingInfo>rxSchedulerHelper();
        // The spot ID is read when this method runs, so it must be set in AppData beforehand;
        // changing it later does not affect an Observable already built.
        return ApiService
                .createApi(ApiSpots.class, null)
                .getAnglingInfo(AppData
                                        .getInstance()
                                        .getSpotID())
                .compose(transformer);
    }

    public Observable<BaseResponse> update(Entity4NewAngling angling) {
        // Same JSON body construction as submit; only the endpoint differs.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                UtilsGson.getInstance().parseObjectToString(angling));
        ObservableTransformer transformer = RxHelper.<BaseResponse>rxSchedulerHelper();
        return ApiService
                .createApi(ApiSpots.class, null)
                .update(body)
                .compose(transformer);
    }
}
