/*
 * Declares a Retrofit GET request that looks up nearby spots for a latitude and longitude,
 * returning an RxJava Observable.
 */
package com.dalteren.fishing.data;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiApp {

    @GET("fishing/spot/lng/lat/list")
    Observable<Entity4AroundSpot> findAroundSpot(@Query("lat") double lat,
                                                 @Query("lng") double lng);

}
