/*
 * Declares the Retrofit endpoints behind the proxy (commissioner) screens, each resolved against
 * BASE_URL and returning an RxJava Observable. Callers pass query parameters as a map, and
 * Retrofit turns each entry into a query pair on a GET request. Most responses come wrapped in
 * CoreResponse, and list endpoints nest a BaseListBean of the row type; getTaskCommissionerInfo
 * instead returns its own response type and takes no parameters.
 */
package com.proxy.routerImp;

import com.heyongrui.network.core.CoreResponse;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.proxy.bean.AccountDataEntity;
import com.proxy.bean.AccountListEntity;
import com.proxy.bean.Bean4TaskCommissionerInfoRespose;
import com.proxy.bean.EntityEvent;
import com.proxy.bean.SpotListEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Two pairs of methods share a path: getProxyAccountData and getTaskCommissionerInfo differ in
 * parameters and response type, and getEventList and getApprovalList differ only in the map's
 * value type.
 */
public interface ApiProxy {
    /**
     * Built once from ApiService.getBaseUrl() when the interface is first used, so every relative
     * path below resolves under the "fishing/" segment.
     */
    String BASE_URL = ApiService.getBaseUrl()+"fishing/";

    /**
     * 获取参赛人员，赛程，钓位页面顶部布局数据
     * "fishing/spot/task/commissioner/info"
     */
    @GET("spot/task/commissioner/info")
    Observable<CoreResponse<AccountDataEntity>> getProxyAccountData(@QueryMap Map<String,String> paramsMap);

    /**
     * 获取参赛人员，赛程，钓位列表数据
     *"fishing/spot/commissioner/list"
     */
    @GET("spot/commissioner/list")
    Observable<CoreResponse<BaseListBean<SpotListEntity>>> getProxySpotList(@QueryMap Map<String,String> paramsMap);

    /**
     * 获取赛事列表
     * "fishing/event/searchEvent/commissioner"
     */
    @GET("event/searchEvent/commissioner")
    Observable<CoreResponse<BaseListBean<EntityEvent>>> getEventList(@QueryMap Map<String,String> paramsMap);

    /**
     * 审批操作  同意，驳回，锁定，解锁, 保存
     * "fishing/event/approval/idList"
     */
    @GET("event/approval/idList")
    Observable<CoreResponse<Object>> eventsApproval (@QueryMap Map<String,String> paramsMap);

    /**
     * 获取赛事状态 审批中，让审批，锁定中
     * "fishing/event/searchEvent/commissioner"
     */
    @GET("event/searchEvent/commissioner")
    Observable<CoreResponse<BaseListBean<EntityEvent>>> getApprovalList(@QueryMap Map<String,Object> paramsMap);

    /**
     * 获取 账目列表
     * "fishing/order/manager/info/list"
     */
    @GET("order/manager/info/list")
    Observable<CoreResponse<BaseListBean<AccountListEntity>>> getAccountList(@QueryMap Map<String,Object> paramsMap);

    /**
     * 审批详情头部数据 - 任务安排
     * "fishing/spot/task/commissioner/info"
     */
    @GET("spot/task/commissioner/info")
    Observable<Bean4TaskCommissionerInfoRespose> getTaskCommissionerInfo();
}
