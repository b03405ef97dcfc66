/*
 * Retrofit interface for the business side's fishing spot and goods exchange endpoints, all HTTP
 * GET calls returning RxJava Observables. The stock list and the goods-exchange currency orders
 * have no spot id in the signature. Paged currency orders come wrapped in CoreResponse around a
 * BaseListBean. The other calls return entity types directly, and callers check each entity's own
 * code.
 */
package com.business.api;

import com.business.data.Entity4BuiessTab;
import com.business.data.Entity4SpotInfo;
import com.business.data.EntityCurrency;
import com.business.data.EntityOrderDetail;
import com.business.data.EntityStock;
import com.heyongrui.network.core.CoreResponse;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Base;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiBussness {

    @GET("fishing/spot/getEvent/byUserId")
    Observable<Entity4BuiessTab> getSpotTabInfo();

    @GET("fishing/spot/api/byId")
    Observable<Entity4SpotInfo> getSpotInfoBySpotID(@Query("spotId") String spotId);

    /**
     * Every map entry, such as the pageNo paging key set by the currency order presenter, is sent
     * as a query parameter.
     */
    @GET("fishing/goods/business/currencyOrder")
    Observable<CoreResponse<BaseListBean<EntityCurrency>>> getCurrencyOrderList(@QueryMap Map<String, Object> map);

    @GET("fishing/goods/business/listStock")
    Observable<EntityStock> getStockList();

    /**
     * The same code parameter identifies an order here and in getOrderDetail.
     */
    @GET("fishing/goods/business/confirmExchange")
    Observable<Entity4Base> makeSureTake(@Query("code") String code);

    @GET("fishing/goods/business/detailExchange")
    Observable<EntityOrderDetail> getOrderDetail(@Query("code") String code);
}
