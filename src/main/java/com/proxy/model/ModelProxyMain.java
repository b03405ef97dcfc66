/*
 * Gives static entry points for the proxy screens' network calls, each calling the matching method
 * on one shared ApiProxy. Every method applies RxHelper.rxSchedulerHelper to the endpoint's
 * Observable. All but getTaskCommissionerInfo then apply RxHelper.handleResult, so that one call
 * emits the raw response envelope. Callers pass their request fields as maps and subscribe to the
 * result.
 */
package com.proxy.model;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.BaseListBean;
import com.proxy.bean.AccountDataEntity;
import com.proxy.bean.AccountListEntity;
import com.proxy.bean.Bean4TaskCommissionerInfoRespose;
import com.proxy.bean.EntityEvent;
import com.proxy.bean.SpotListEntity;
import com.proxy.routerImp.ApiProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class ModelProxyMain {

    /**
     * Built once, when the class is first used, from ApiProxy.BASE_URL, and shared by every call
     * here.
     */
    private static ApiProxy mApi = ApiService.createApi(ApiProxy.class, ApiProxy.BASE_URL);

    /**
     * 赛事管理列表
     */
    public static Observable<BaseListBean<EntityEvent>> getEventList(Map<String, String> params) {
        // The transformers are raw types, so the declared result types are not checked by the
        // compiler; handleResult is always composed after the scheduler transformer.
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer listObservableTransformer = RxHelper.handleResult();
        return mApi.getEventList(params)
                .compose(schedulersTransformer)
                .compose(listObservableTransformer);
    }
    /**
     * 获取任务专员信息
     */
    public static Observable<Bean4TaskCommissionerInfoRespose> getTaskCommissionerInfo() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // Only the scheduler transformer is used, so subscribers receive the full
        // Bean4TaskCommissionerInfoRespose and must read its code and message themselves.
        return mApi.getTaskCommissionerInfo()
                .compose(schedulersTransformer);
    }

    /**
     * 钓场列表
     */
    public static Observable<BaseListBean<SpotListEntity>> getProxySpotList(Map<String, String> params) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer listObservableTransformer = RxHelper.handleResult();
        return mApi.getProxySpotList(params)
                .compose(schedulersTransformer)
                .compose(listObservableTransformer);
    }

    /**
     * 账户数据
     */
    public static Observable<AccountDataEntity> getProxyAccountData(Map<String, String> params) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer listObservableTransformer = RxHelper.handleResult();
        // Emits a single AccountDataEntity rather than a BaseListBean, unlike the list calls
        // around it.
        return mApi.getProxyAccountData(params)
                .compose(schedulersTransformer)
                .compose(listObservableTransformer);
    }

    /**
     * 账户明细
     */
    public static Observable<BaseListBean<AccountListEntity>> getAccountList(Map<String, Object> params) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer listObservableTransformer = RxHelper.handleResult();
        // Takes a Map of String to Object, so parameter values need not be strings, as with
        // getApprovalList.
        return mApi.getAccountList(params)
                .compose(schedulersTransformer)
                .compose(listObservableTransformer);
    }

    /**
     * 官方用户审核-赛事申请列表-审核
     */
    public static Observable<Object> eventsApproval(Map<String, String> params) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer listObservableTransformer = RxHelper.handleResult();
        // Declared as Observable of Object, so this class gives no typed result for the approval
        // call.
        return mApi.eventsApproval(params)
                .compose(schedulersTransformer)
                .compose(listObservableTransformer);
    }
    /**
     * 官方用户审核-赛事申请列表
     */
    public static Observable<BaseListBean<EntityEvent>> getApprovalList(Map<String, Object> params) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer listObservableTransformer = RxHelper.handleResult();
        return mApi.getApprovalList(params)
                .compose(schedulersTransformer)
                .compose(listObservableTransformer);
    }
}
