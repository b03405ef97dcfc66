/*
 * Declares the Retrofit endpoints for the mine module: login and registration, profile and phone
 * binding, recharge and withdrawal, fish ponds, ID checks and commissioner applications. Each
 * method only describes an HTTP call. The model and server classes build an implementation with
 * ApiService.createApi and compose RxHelper transformers onto it before anything subscribes. Most
 * calls return the bare response entity. reqWxLogin and reqRechargeOrder instead return a
 * CoreResponse wrapper, and their callers pass that through RxHelper.handleResult.
 */
package com.fendaro.mine.api;

import com.heyongrui.network.core.CoreResponse;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.entity.Entity4BaseString;
import com.pelratra.sports.common.entity.Entity4CanUse;
import com.pelratra.sports.common.entity.Entity4UserInfor;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiMine {

    /**
     * Relative paths below resolve against this value, which adds the "fishing/" segment to the
     * shared ApiService base. The trailing slash is required, because Retrofit rejects base URLs
     * without one.
     */
    String BASE_URL = ApiService.BASE_URL + "fishing/";
    /**
     * 密码和手机登录
     */
    @FormUrlEncoded
    @POST("user/userLogin/phonePwd")
    Observable<Entity4UserInfor> reqPhonePwdLogin(@Field("phone") String phone,
                                                  @Field("password") String password);

    /**
     * 密码和手机注册
     */
    @FormUrlEncoded
    @POST("user/userLogin/phoneRegist")
    Observable<Entity4UserInfor> regiserWithPhonePwd(@Field("phone") String phone,
                                                     @Field("password") String password, @Field("code") String code);

    /**
     * 微信登录
     */
    @GET("user/userLogin/wxLogin")
    Observable<CoreResponse<Entity4UserInfor.DataBean>> reqWxLogin(@Query("wxCode") String wxCode);

    /**
     * 充值
     */
    @POST("order/balance/recharge/money")
    Observable<CoreResponse<Map<String, String>>> reqRechargeOrder(@Body Map<String, String> params);

    /**
     * Unlike the form-encoded login calls above, these GET endpoints send their arguments as URL
     * query parameters, and Retrofit leaves out any query parameter whose value is null.
     */
    @GET("spot/getSpot/byUser")
    Observable<Entity4SpotID> getInfo(@Query("userId") int userId);

    @GET("fishing/user/userInfo/getUserPage")
    Observable<Entity4MinTab> getMineTabInfo();

    @GET("fishing/user/userLogin/bindPhone")
    Observable<Entity4EditInfoRespose> bindPhone(@Query("phone") String phone,@Query("code") String code);

    @POST("fishing/user/userLogin/bindIdCard")
    Observable<Entity4Base> renzheng(@Body Entity4Renzheng info);

    @POST("fishing/user/userLogin/forgetPwd")
    Observable<Entity4Base> changePass(@Body Entity4ForgetPassRequest info);

    @POST("fishing/user/userLogin/editUser")
    Observable<Entity4EditInfoRespose> edite(@Body Entity4EditInfo info);

    /**
     * The amount is a String, so its formatting is left to the caller; all four values appear in
     * the request URL.
     */
    @GET("fishing/order/balance/withdraw/money")
    Observable<Entity4Draw> drawMoney(@Query("tranAmount") String tranAmount, @Query("payName") String payName, @Query("payAccount") String payAccount, @Query("payPhone") String payPhone);

    @GET("fishing/user/userLogin/sendCode")
    Observable<Entity4Base> sendCode(@Query("phone") String phone, @Query("type") int type);

    @GET("fishing/spot/fishpond/by/user/id")
    Observable<Entity4FindPontResponse> findPond(@Query("userId") int userId);

    @POST("fishing/spot/fishpond/add")
    Observable<Entity4Base> addPond(@Body Entity4Pond info);

    /**
     * The id is an int here, while Entity4Pond keeps its id as a String, so the caller converts
     * between them.
     */
    @GET("fishing/spot/fishpond/delete")
    Observable<Entity4BaseString> delPond(@Query("id") int id);

    @GET("fishing/user/userInfo/check/idCard")
    Observable<Entity4CheckIDCard> checkIDCard(@Query("userId") int userId);

    @GET("fishing/event/searchEvent/canUse")
    Observable<Entity4CanUse> getCanUse();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @POST("/fishing/spot/commissioner/apply/add/info")
    Observable<Entity4Base> newProxy(@Body Entity4AddProxy info);

    /**
     * userId is a String here, whereas getInfo, findPond and checkIDCard take an int.
     */
    @GET("fishing/spot/commissioner/apply/by/userId")
    Observable<Entity4SpotCommissioner> getUserCommissioner(@Query("userId") String userId);
}
