/*
 * Runs a login and a user lookup outside any presenter, through one lazily created shared
 * instance, writing results straight into AppData with the application as context. phonePwdLogin
 * stores the bean, token, type, id and login time on a 200 response with data. It starts none of
 * the follow-up requests or view calls that PresenterMineMoudle's login makes. getUserInfo reads
 * the stored user id, so it relies on an earlier login having saved one, and stores the spot id
 * returned.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.ApiMine;
import com.fendaro.mine.api.Entity4SpotID;
import com.heyongrui.network.configure.ResponseDisposable;
import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.utils.DateUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.Calendar;

public class Util4Login {

	private static Util4Login mInstance;

	private Util4Login() {
	}

	/**
	 * Creates the instance on first use, rechecking null inside the lock so a thread that waited
	 * does not create a second one.
	 */
	public static Util4Login getInstance() {
		if (mInstance == null) {
			synchronized (AppManager.class) {
				if (mInstance == null) {
					mInstance = new Util4Login();
				}
			}
		}
		return mInstance;
	}

	public void phonePwdLogin(String phone, String pwd) {
		// pwd is sent exactly as given, with no hashing here, so callers must pass whatever form
		// the server expects.
		reqPhonePwdLogin(phone, pwd)
				.subscribeWith(new ResponseDisposable<Entity4UserInfor>(BaseApplication.getInstance(), false) {
					@Override protected void onSuccess(Entity4UserInfor userData) {
						LogUtils.i(String.valueOf(userData));
						if (userData != null) {
							int code = userData.getCode();
							if (code == 200) {
								Entity4UserInfor.DataBean data = userData.getData();
								if (data != null) {
									//保存用户信息到 sp
									LogUtils.e("relogin success");
									AppData.getInstance().saveObject(data, "USER_INFO", BaseApplication.getInstance());
									String token = data.getToken();
									String userType = data.getUserType();
									AppData.getInstance().saveUserType(userType);
									AppData.getInstance().saveToken(token);
									AppData.getInstance().saveUserID(data.getId());
									AppData.getInstance().saveLoginTime(DateUtil.timetostring_y_m_d_h_m_s(Calendar.getInstance()));
								} else {
									LogUtils.e("_bean is null");
								}
							} else {
								// Non-200 codes and failures are only logged. Nothing already
								// stored is changed.
								LogUtils.e("code is " + code);
							}
						} else {
							LogUtils.e("data is null");
						}
					}
					@Override protected void onFailure(int code, String message) {
						LogUtils.i("phonePwdLogin->" + code + "<==>" + message);
					}
				});
	}

	/**
	 * Builds the ApiMine service for BASE_URL on each call and applies the shared scheduler
	 * transformer from RxHelper.
	 */
	public Observable<Entity4UserInfor> reqPhonePwdLogin(String phone, String pwd) {
		ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
		return ApiService.createApi(ApiMine.class, ApiMine.BASE_URL).reqPhonePwdLogin(phone, pwd).compose(transformer);
	}

	/**
	 * Looks up the spot id for the stored user id. It saves the id on 200 and clears all app data
	 * on 4001, with no toast.
	 */
	public void getUserInfo() {
		getUser(AppData.getInstance().getUserID())
				.subscribeWith(new ResponseDisposable<Entity4SpotID>(BaseApplication.getInstance(), false) {
					@Override protected void onSuccess(Entity4SpotID spotResponse) {
						if (spotResponse == null) return;
						int code = spotResponse.getCode();
						switch (code){
							case 200:
								Entity4SpotID.DataBean data = spotResponse.getData();
								if (data == null) return;
								String _spotid = data.getValue();
								// A value equal to the text "null" is treated as absent and leaves
								// the saved spot id unchanged.
								if (_spotid.equals("null")) return;
								AppData.getInstance().saveSpotID(_spotid);
								break;
							case 4001:
								LogUtils.e("4001 重新登录");
								AppData.getInstance().clearAppData(BaseApplication.getInstance());
								break;
						}
					}
					@Override protected void onFailure(int code, String message) {
					}
				});
	}

	/**
	 * Same construction as reqPhonePwdLogin, but calls the getInfo endpoint and returns an untyped
	 * Observable.
	 */
	private Observable getUser(int userId) {
		ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
		return ApiService.createApi(ApiMine.class, ApiMine.BASE_URL).getInfo(userId).compose(transformer);
	}
}
