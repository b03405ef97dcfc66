/*
 * Declares the Retrofit GET request for version data; every map entry is sent as a query
 * parameter, and the reply is wrapped in CoreResponse.
 */
package com.dalteren.fishing.main.activity;

import com.heyongrui.network.core.CoreResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiMain {

    @GET("fishing/user/userInfo/getVersion")
    Observable<CoreResponse<VersionEntity>> getVersion(@QueryMap Map<String, Object> params);


}
