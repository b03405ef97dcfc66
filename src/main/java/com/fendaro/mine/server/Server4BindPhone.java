/*
 * Builds the account-security requests: sending a verification code, binding a phone, submitting
 * identity details and resetting a password. Each method creates an ApiMine service with a null
 * base URL and composes only RxHelper's scheduler transformer. Subscribers therefore receive the
 * raw response entity and must read its status themselves.
 */
package com.fendaro.mine.server;

import com.fendaro.mine.api.ApiMine;
import com.fendaro.mine.api.Entity4EditInfoRespose;
import com.fendaro.mine.api.Entity4ForgetPassRequest;
import com.fendaro.mine.api.Entity4Renzheng;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class Server4BindPhone {

    public Observable<Entity4Base> sendCode(String phone,int type) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).sendCode(phone,type).compose(schedulersTransformer);
    }

    /**
     * The binding is a GET, so the phone number and verification code both appear in the request
     * URL.
     */
    public Observable<Entity4EditInfoRespose> bindPhone(String phone, String code) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).bindPhone(phone,code).compose(schedulersTransformer);
    }

    public Observable<Entity4Base> renzheng(Entity4Renzheng info) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).renzheng(info).compose(schedulersTransformer);
    }

    public Observable<Entity4Base> changePass(Entity4ForgetPassRequest info) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).changePass(info).compose(schedulersTransformer);
    }
}
