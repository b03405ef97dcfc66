/*
 * Wraps the mine endpoints of ApiMine in RxJava observables for presenters. Each method builds the
 * Retrofit call and composes RxHelper's scheduler transformer onto it. The observables are cold,
 * so no request is sent until something subscribes. Only reqWxLogin uses the service created in
 * the constructor. The other methods create a new service on each call, some with ApiMine.BASE_URL
 * and some with a null base URL.
 */
package com.fendaro.mine.server;

import com.fendaro.mine.api.ApiMine;
import com.fendaro.mine.api.Entity4CheckIDCard;
import com.fendaro.mine.api.Entity4EditInfo;
import com.fendaro.mine.api.Entity4EditInfoRespose;
import com.fendaro.mine.api.Entity4MinTab;
import com.fendaro.mine.api.Entity4SpotCommissioner;
import com.fendaro.mine.api.Entity4SpotID;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.entity.Entity4CanUse;
import com.pelratra.sports.common.entity.Entity4UserInfor;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class ModelMine {

    /**
     * Built once per ModelMine instance against ApiMine.BASE_URL.
     */
    private ApiMine mApi;

    public ModelMine() {
        mApi = ApiService.createApi(ApiMine.class, ApiMine.BASE_URL);
    }

    /**
     * 请求微信登录
     */
    public Observable<Entity4UserInfor.DataBean> reqWxLogin(String wxCode) {
        // The scheduler transformer is composed first and handleResult second. The declared result
        // is the inner DataBean rather than the CoreResponse, but the raw transformer types mean
        // the compiler does not check that the stream actually carries that type.
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        ObservableTransformer transformer = RxHelper.handleResult();
        return mApi.reqWxLogin(wxCode)
                .compose(schedulersTransformer)
                .compose(transformer);
    }

    /**
     * 密码和手机登录
     */
    public Observable<Entity4UserInfor> reqPhonePwdLogin(String phone, String password) {
        // No handleResult is composed here, so the full Entity4UserInfor response reaches the
        // subscriber, which must inspect whatever status it carries.
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, ApiMine.BASE_URL).reqPhonePwdLogin(phone, password)
                .compose(schedulersTransformer);
    }

    /**
     * 密码和手机注册
     */
    public Observable<Entity4UserInfor> phonePwdRegister(String phone, String password, String code) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();

        return ApiService.createApi(ApiMine.class, ApiMine.BASE_URL).regiserWithPhonePwd(phone, password, code)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4SpotID> getUser(int userId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, ApiMine.BASE_URL).getInfo(userId)
                .compose(schedulersTransformer);
    }

    public Observable<Entity4MinTab> getMineTabinfo() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        // A null base URL is handed to ApiService.createApi here and in the methods below, so
        // ApiService decides which base these paths resolve against.
        return ApiService.createApi(ApiMine.class, null).getMineTabInfo().compose(schedulersTransformer);
    }

    public Observable<Entity4EditInfoRespose> edite(Entity4EditInfo info) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).edite(info).compose(schedulersTransformer);
    }

    /**
     * Uses the same endpoint as Server4BindPhone.sendCode; s is the phone number, sent as the
     * phone query parameter.
     */
    public Observable<Entity4Base> sendCode(String s,int type) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).sendCode(s,type).compose(schedulersTransformer);
    }

    public Observable<Entity4CheckIDCard> checkIDCard(int userId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).checkIDCard(userId).compose(schedulersTransformer);
    }

    public Observable<Entity4CanUse> getCanUse() {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).getCanUse().compose(schedulersTransformer);
    }

    public Observable<Entity4SpotCommissioner> getUserCommissioner(String userId) {
        ObservableTransformer schedulersTransformer = RxHelper.rxSchedulerHelper();
        return ApiService.createApi(ApiMine.class, null).getUserCommissioner(userId).compose(schedulersTransformer);
    }

}
