/*
 * Retrofit GET call whose parentId becomes a query parameter, so 12 requests
 * fishing/user/select/city?parentId=12.
 */
package com.module.p_c_a_select.server;

import com.module.p_c_a_select.Bean.BeanPCAInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 网络请求
 */

public interface ApiPCA {

    @GET("fishing/user/select/city")
    Observable<BeanPCAInfo> getCityOrArea(@Query("parentId") int parentId);
}
