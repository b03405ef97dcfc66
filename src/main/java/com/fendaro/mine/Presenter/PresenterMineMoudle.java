/*
 * Turns view actions into requests on ModelMine and sends the results back to the view and into
 * AppData storage. Phone login, registration and WeChat login all end in processLoginSucess. It
 * stores the user bean, token, type and id, then uses that stored token and id to start follow-up
 * requests for ID-card status and, depending on user type, a spot id or a commissioner id. Every
 * request is added to mRxManager, and responses are judged by their code field: 200 means success,
 * and 4001, where handled, either clears app data or posts key_go_to_login on RxBus.
 */
package com.fendaro.mine.Presenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.Entity4CheckIDCard;
import com.fendaro.mine.api.Entity4EditInfo;
import com.fendaro.mine.api.Entity4EditInfoRespose;
import com.fendaro.mine.api.Entity4MinTab;
import com.fendaro.mine.api.Entity4SpotCommissioner;
import com.fendaro.mine.api.Entity4SpotID;
import com.fendaro.mine.contract.Contract4MineMoudle;
import com.fendaro.mine.server.ModelMine;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.entity.Entity4CanUse;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.rxbus.RxBus;
import com.pelratra.sports.common.utils.DateUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

public class PresenterMineMoudle extends Contract4MineMoudle.Presenter {
	/**
	 * The one model instance every request method below goes through.
	 */
	private ModelMine mModel = new ModelMine();

	/**
	 * Rebuilds the tab strip from data, one tab per string. A null list returns before the layout
	 * is touched, so the old tabs stay.
	 */
	public void setTagsData(TabLayout tabLayout, List<String> data, TabLayout.BaseOnTabSelectedListener listener) {
		if (data == null) return;
		// The listener is attached before the tabs are rebuilt, so it also receives the selection
		// the layout makes when the first tab is added. A listener passed on each call is added
		// again each time.
		if (listener != null) tabLayout.addOnTabSelectedListener(listener);
		tabLayout.removeAllTabs();
		for (String tagName : data) {
			TabLayout.Tab tab = creatTab(tabLayout, tagName, tagName);
			tabLayout.addTab(tab);
		}
	}

	/**
	 * Callers pass the same string for text and tag, so a tab's tag equals its label.
	 */
	private TabLayout.Tab creatTab(TabLayout tabLayout, String tagName, Object tagDetailStr) {
		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(tagName);
		tab.setTag(tagDetailStr);
		return tab;
	}

	/**
	 * Opens a date dialog starting at the given calendar's year, month and day, and writes the
	 * chosen date into textView as year-MM-dd.
	 */
	public static void showDatePickerDialog(Activity activity, int themeResId, final TextView textView, Calendar calendar) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				String mon = "";
				String day = "";
				// DatePicker reports months from 0, so the index is shifted to 1 to 12 before
				// formatting.
				month++;
				// Zero-padding keeps the text fixed-width; for example, month index 8 and day 5
				// become "09" and "05".
				if (month < 10) {
					mon = "0" + month;
				}
				else {
					mon = "" + month;
				}
				if (dayOfMonth < 10) {
					day = "0" + dayOfMonth;
				}
				else {
					day = "" + dayOfMonth;
				}
				textView.setText(year + "-" + mon + "-" + day);
			}
		},
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
	}



	/**
	 * Unlike phone login, the success callback receives the data bean directly with no code check,
	 * and hands it to processLoginSucess as is.
	 */
	@Override
	public void reqWxLogin(String code) {
		mRxManager.add(
				mModel.reqWxLogin(code)
				.subscribeWith(new ResponseDisposable<Entity4UserInfor.DataBean>(mContext, true) {
					@Override protected void onSuccess(Entity4UserInfor.DataBean dataBean) {
						LogUtils.i(String.valueOf(dataBean));

						processLoginSucess(dataBean);
					}
					@Override protected void onFailure(int code, String message) {
						LogUtils.i("wxLogin" + code + "<==>" + message);
						ToastUtils.showLongToast(mContext, message);

					}
				})
		);
	}

	@Override
	public void phonePwdLogin(String phone, String pwd) {
		// The password is passed through StringUtil.MD5encrypt32BitLowerCase, and only that result
		// is sent to the model.
		String s = StringUtil.MD5encrypt32BitLowerCase(pwd);
		mRxManager.add(
				mModel.reqPhonePwdLogin(phone, s)
				.subscribeWith(new ResponseDisposable<Entity4UserInfor>(mContext, true) {
					@Override protected void onSuccess(Entity4UserInfor userData) {
						LogUtils.i(String.valueOf(userData));
						if (userData != null) {
							int code = userData.getCode();
							// A response that arrives but carries any code other than 200 is shown
							// to the view as an error using the server's message.
							if (code == 200) {
								Entity4UserInfor.DataBean data = userData.getData();
								processLoginSucess(data);
							} else {
								LogUtils.e("code is " + code);
								mView.showErrorInfo(userData.getMessage());
							}
						} else {
							LogUtils.e("data is null");
						}
					}
					@Override protected void onFailure(int code, String message) {
						LogUtils.i("phonePwdLogin->" + code + "<==>" + message);
						mView.showErrorInfo(message);
					}
				})
		);
	}

	/**
	 * Stores the session and then fans out follow-up requests. A null bean only logs, leaving
	 * storage and the view unchanged.
	 */
	private void processLoginSucess(Entity4UserInfor.DataBean bean) {
		if (bean != null) {
			AppData.getInstance().saveObject(bean, "USER_INFO", mContext);
			AppData.getInstance().saveLoginTime(DateUtil.timetostring_y_m_d_h_m_s(Calendar.getInstance()));
			String token = bean.getToken();
			String userType = bean.getUserType();
			AppData.getInstance().saveUserType(userType);
			LogUtils.e("save token");
			// The token must be saved before ifCheckedID below, which returns early when the
			// stored token is empty.
			AppData.getInstance().saveToken(token);
			// The user id must be stored before the spot and commissioner requests, because both
			// read it back from AppData.
			AppData.getInstance().saveUserID(bean.getId());
			AppData.getInstance().getSpUtils().put(Consts.SPKeys.key_user_head, bean.getHeadImg());
			AppData.getInstance().getSpUtils().put(Consts.SPKeys.key_user_nick_name, bean.getNickName());
			ifCheckedID();
			if (userType.equals("2")) {
				//浅滩 获取浅滩id
				mRxManager.add(
					mModel.getUser(AppData.getInstance().getUserID())
					.subscribeWith(new ResponseDisposable<Entity4SpotID>(BaseApplication.getInstance(), false) {
						@Override protected void onSuccess(Entity4SpotID spotResponse) {
							if (spotResponse == null) return;
							int code = spotResponse.getCode();
							// Codes other than 200 and 4001 fall through and change nothing.
							switch (code){
								case 200:
									Entity4SpotID.DataBean data = spotResponse.getData();
									if (data == null) return;
									String _spotid = data.getValue();
									LogUtils.e("_spotid is " + _spotid);
									AppData.getInstance().saveSpotID(_spotid);
									break;
								// 4001 wipes the stored app data and tells the user to log in
								// again, undoing the session saved just above.
								case 4001:
									LogUtils.e("4001 重新登录");
									AppData.getInstance().clearAppData(mContext);
									ToastUtils.showLongToast(mContext, "您的登录信息已经过期，请重新登录");
									break;
							}
						}
						@Override protected void onFailure(int code, String message) {
						}
					})
				);
			} else if (userType.equals("3") || userType.equals("4")){
				//商户
				getUserCommissioner();
			}
			// An empty or null phone sends the user to phone binding instead of the home page, and
			// getUserInfoSuccess is not called.
			if (TextUtils.isEmpty(bean.getPhone())) {
				//需要绑定手机号
				mView.toBindPhone();
			} else {
				mView.getUserInfoSuccess("from_login");
				mView.toHomePage();
			}
		} else {
			LogUtils.e("_bean is null");
		}
	}

	//获取商户id
	public void getUserCommissioner() {
		// Fetches the commissioner record for the stored user id and, on 200, saves its userId
		// under key_commissioner_id. A 4001 clears app data like the spot-id request.
		mRxManager.add(
			mModel.getUserCommissioner(AppData.getInstance().getUserID() + "")
			.subscribeWith(new ResponseDisposable<Entity4SpotCommissioner>(BaseApplication.getInstance(), false) {
				@Override protected void onSuccess(Entity4SpotCommissioner spotCommissioner) {
					if (spotCommissioner == null) return;
					int code = spotCommissioner.getCode();
					switch (code){
						case 200:
							Entity4SpotCommissioner.DataBean data = spotCommissioner.getData();
							if (data == null) return;
							int _spotCommissionerid = data.getUserId();
							LogUtils.e("_spotCommissionerid is " + _spotCommissionerid);
							AppData.getInstance().getSpUtils().put(Consts.SPKeys.key_commissioner_id, _spotCommissionerid);
							break;
						case 4001:
							LogUtils.e("4001 重新登录");
							AppData.getInstance().clearAppData(mContext);
							ToastUtils.showLongToast(mContext, "您的登录信息已经过期，请重新登录");
							break;
					}
				}
				@Override protected void onFailure(int code, String message) {
				}
			})
		);
	}

	/**
	 * Refreshes whether the user's ID card is verified and caches the boolean under
	 * key_id_checked.
	 */
	public void ifCheckedID() {
		// Without a stored token no request is made and the cached flag keeps its old value.
		if (TextUtils.isEmpty(StringUtil.getNoNullStr(AppData.getInstance().getToken()))) {
			return;
		}
		mRxManager.add(
				mModel.checkIDCard(AppData.getInstance().getUserID())
				.subscribeWith(new ResponseDisposable<Entity4CheckIDCard>(BaseApplication.getInstance(), false) {
					@Override protected void onSuccess(Entity4CheckIDCard cardData) {
						if (cardData == null) return;
						int code = cardData.getCode();
						switch (code){
							case 200:
								Entity4CheckIDCard.DataBean data = cardData.getData();
								if (data == null) return;
								boolean id = data.isValue();
								LogUtils.e("id  is " + id);
								MUtils.SPAppData.put(Consts.SPKeys.key_id_checked, id);
								break;
							// Here 4001 posts key_go_to_login for subscribers to handle rather
							// than clearing app data itself.
							case 4001:
								//需要重新登录
								RxBus.getDefault().post("key_go_to_login");
								break;
						}
					}
					@Override protected void onFailure(int code, String message) {
					}
				})
		);
	}


	/**
	 * Hashes the password as phone login does and sends it with the verification code. A 200 with
	 * data runs the full login path.
	 */
	@Override
	public void phonePwdRegister(String phone, String pwd, String code) {
		String s = StringUtil.MD5encrypt32BitLowerCase(pwd);
		mRxManager.add(
				mModel.phonePwdRegister(phone, s, code)
				.subscribeWith(new ResponseDisposable<Entity4UserInfor>(mContext, true) {
					@Override protected void onSuccess(Entity4UserInfor userData) {
						if (userData != null) {
							int code = userData.getCode();
							if (code == 200) {
								Entity4UserInfor.DataBean data = userData.getData();
								if (data != null) {
									processLoginSucess(data);
									// This runs after processLoginSucess, so when the bean has a
									// phone the view gets getUserInfoSuccess twice, first with
									// "from_login" and then with "from_register".
									mView.getUserInfoSuccess("from_register");
								} else {
									LogUtils.e("_bean is null");
								}
							} else {
								LogUtils.e("code is " + code);
								mView.showErrorInfo(userData.getMessage());
							}
						} else {
							LogUtils.e("data is  null");
						}
					}
					@Override protected void onFailure(int code, String message) {
						LogUtils.i("phonePwdRegister->" + code + "<==>" + message);
						mView.showErrorInfo(message);
					}
				})
		);
	}

	//获取钱、优惠券...
	public void getMineTabinfo() {
		// Returns when logged out, so neither of the two independent requests below is made.
		if (TextUtils.isEmpty(StringUtil.getNoNullStr(AppData.getInstance().getToken()))) {
			return;
		}
		// Fills the view's money, coupon, collect, activity and match counters. Non-200 codes and
		// failures are ignored silently.
		mRxManager.add(
				mModel.getMineTabinfo()
						.subscribeWith(new ResponseDisposable<Entity4MinTab>(mContext, true) {
							@Override protected void onSuccess(Entity4MinTab minTab) {
								if (minTab != null) {
									int i = minTab.getCode();
									if (i == 200) {
										Entity4MinTab.DataBean data = minTab.getData();
										if (data != null) {
											String money = data.getMoney();
											mView.setMoney(money);
											// The money string is also cached in AppData.
											// clearPage resets it to an empty string.
											AppData.getInstance().saveMoney(money);
											mView.setCoupons(data.getCoupons());
											mView.setCollect(data.getCollect());
											mView.setActivity(data.getActivity());
											mView.setMatch(data.getGame());
										} else {
											LogUtils.e("data is null");
										}
									}
								}
							}
							@Override protected void onFailure(int code, String message) {
							}
						})
		);
		// Caches the whole Entity4CanUse response under key_current_user_can_use on 200, and posts
		// key_go_to_login on 4001.
		mRxManager.add(
				mModel.getCanUse()
				.subscribeWith(new ResponseDisposable<Entity4CanUse>(mContext, false) {
					@Override protected void onSuccess(Entity4CanUse use) {
						if (use != null) {
							int code = use.getCode();
							switch (code){
								case 200:
									AppData.getInstance().saveObject(use, Consts.SPKeys.key_current_user_can_use, mContext);
									break;
								case 4001:
									//需要重新登录
									RxBus.getDefault().post("key_go_to_login");
									break;
							}
						}
					}
					@Override protected void onFailure(int code, String message) {
					}
				})
		);
	}

	//编辑资料
	public void edite(Entity4EditInfo info) {
		// Saves edited profile data. A 200 with data overwrites the "USER_INFO" object stored at
		// login and closes the view.
		mRxManager.add(
				mModel.edite(info)
						.subscribeWith(new ResponseDisposable<Entity4EditInfoRespose>(mContext, true) {
							@Override protected void onSuccess(Entity4EditInfoRespose editInfoRespose) {
								if (editInfoRespose != null) {
									int code = editInfoRespose.getCode();
									if (code == 200) {
										Entity4UserInfor.DataBean data = editInfoRespose.getData();
										if (data != null) {
											//保存用户信息到 sp
											AppData.getInstance().saveObject(data, "USER_INFO", mContext);
											mView.close();
										}
									} else {
										// This branch covers any non-200 code and shows the
										// server's message.
										LogUtils.e("data is null");
										ToastUtils.showLongToast(mContext, editInfoRespose.getMessage());
									}
								} else {
									ToastUtils.showLongToast(mContext, "保存失败，请重试");
								}
							}
							@Override protected void onFailure(int code, String message) {
							}
						})
		);
	}


	//发送验证码
	public void sendCode(String phone) {
		// Asks the model to send a code to phone with 1 as the second argument. Every outcome,
		// including failure, ends in a toast.
		mRxManager.add(
				mModel.sendCode(phone, 1)
						.subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
							@Override protected void onSuccess(Entity4Base base) {
								if (base != null) {
									int code = base.getCode();
									if (code == 200) {
										ToastUtils.showLongToast(mContext, "验证码已发送");
									} else {
										LogUtils.e("code is " + code);
										ToastUtils.showLongToast(mContext, base.getMessage());
									}
								} else {
									LogUtils.e("data is  null");
									ToastUtils.showLongToast(mContext, "验证码发送失败，请重试");
								}
							}

							@Override protected void onFailure(int code, String message) {
								ToastUtils.showLongToast(mContext, "验证码发送失败，请重试");
							}
						})
		);
	}

	/**
	 * Resets the same five view values getMineTabinfo fills, along with the cached money, to empty
	 * or zero.
	 */
	public void clearPage() {
		mView.setMoney("");
		AppData.getInstance().saveMoney("");
		mView.setCoupons(0);
		mView.setCollect(0);
		mView.setActivity(0);
		mView.setMatch(0);
	}
}
