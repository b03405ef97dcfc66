/*
 * Retrofit service interface for the event endpoints: it publishes an event, fetches a template
 * model by type, and lists events by city with free-form query parameters, each call returning an
 * RxJava Observable.
 */
package com.zentafen.data;

import com.heyongrui.network.core.CoreResponse;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Base;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiMatch {
    /**
     * Shared base address with the "fishing/" segment appended to it.
     */
    String BASE_URL = com.heyongrui.network.service.ApiService.BASE_URL + "fishing/";

    @POST("fishing/event/saveEvent/addNew")
    Observable<Entity4Base> pushActivie(@Body Entity4PublushActive model);

    @GET("fishing/event/searchEvent/model")
    Observable<Entity4EventModel> getModelByType(@Query("type")String type);

    @GET("event/searchEvent/getByCity")
    Observable<CoreResponse<BaseListBean<EventEntity>>> getEventList(@QueryMap Map<String, String> map);

}
