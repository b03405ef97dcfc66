/*
 * Retrofit interface for the nearby fishing spot search. getNearbySpots posts with its map sent as
 * URL query parameters rather than a body, and gets back a wrapped list of spot entities.
 */
package com.pelratra.sports.fish.api;

import com.heyongrui.network.core.CoreResponse;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.bean.SpotListEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiFindSpots {
  /**
   * Built once from ApiService.BASE_URL when the interface is initialized; relative paths such as
   * spot/info resolve after fishing/.
   */
  String BASE_URL = ApiService.BASE_URL + "fishing/";

  /**
   * 获取完整的钓点搜索结果列表
   */
  @POST("spot/info")
  Observable<CoreResponse<BaseListBean<SpotListEntity>>> getNearbySpots(@QueryMap Map<String, Object> maps);
}
