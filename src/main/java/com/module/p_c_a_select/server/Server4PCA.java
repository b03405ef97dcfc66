/*
 * Builds the ApiPCA client through ApiService on each call and composes the RxHelper transformer
 * onto its Observable, so callers subscribe to the transformed stream directly.
 */
package com.module.p_c_a_select.server;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.module.p_c_a_select.Bean.BeanPCAInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * 网络层
 */

public class Server4PCA {

    public Observable<BeanPCAInfo> getCityOrArea(int parentId) {
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiPCA.class, null).getCityOrArea(parentId).compose(transformer);
    }
}
