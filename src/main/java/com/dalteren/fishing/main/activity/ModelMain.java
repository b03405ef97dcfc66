/*
 * Creates the ApiMain client once, as a static field on the shared base URL. It wraps each version
 * call with the common scheduler transformer first and the shared result transformer second, and
 * returns the chain as a stream of VersionEntity.
 */
package com.dalteren.fishing.main.activity;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Map;

public class ModelMain {

    private static final ApiMain mApi = ApiService.createApi(ApiMain.class, ApiService.BASE_URL);

    public static Observable<VersionEntity> getVersion(Map<String, Object> params) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();             // 线程调度
        ObservableTransformer result = RxHelper.handleResult();                       // 统一验证结果
        return mApi.getVersion(params)
                .compose(transformer)
                .compose(result);
    }

}
