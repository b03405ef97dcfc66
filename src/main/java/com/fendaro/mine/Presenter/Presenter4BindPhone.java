/*
 * Runs three phone-account requests through Server4BindPhone and reports each outcome by toast:
 * sending a verification code, binding a phone and resetting a password. Each call subscribes a
 * ResponseDisposable and adds it to mRxManager, so the presenter's manager holds every
 * subscription. A reply counts as success only when it is non-null and its code is 200; other
 * codes show the server's message, and null replies or failures show a fixed retry text. A
 * successful bind stores the returned user session in AppData and restarts through the app router
 * before closing the view.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.Entity4EditInfoRespose;
import com.fendaro.mine.api.Entity4ForgetPassRequest;
import com.fendaro.mine.contract.Contract4BindPhone;
import com.fendaro.mine.server.Server4BindPhone;
import com.fendaro.mine.server.ServerMineImp;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.utils.DateUtil;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.Calendar;

public class Presenter4BindPhone extends Contract4BindPhone.Presenter {

    /**
     * One server instance serves all three requests of this presenter.
     */
    private Server4BindPhone mserver = new Server4BindPhone();

    /**
     * type goes to Server4BindPhone.sendCode unchanged; sendCode never closes the view, whatever
     * the result.
     */
    public void sendCode(String mobile, int type) {
        mRxManager.add(mserver.sendCode(mobile, type)
                .subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4Base data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ToastUtils.showLongToast(mContext, "验证码已发送");
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "验证码发送失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "验证码发送失败，请重试");
                    }
                }));
    }

    /**
     * The code parameter is shadowed inside onSuccess by the reply's own code, and that reply code
     * is what the 200 check reads.
     */
    public void bindPhone(String phone, String code) {
        mRxManager.add(mserver.bindPhone(phone, code)
                .subscribeWith(new ResponseDisposable<Entity4EditInfoRespose>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4EditInfoRespose data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                // A 200 reply may still carry null user data; then no toast is
                                // shown and nothing is saved.
                                Entity4UserInfor.DataBean dataBean = data.getData();
                                if (dataBean != null) {
                                    ToastUtils.showLongToast(mContext, "绑定成功");
                                    if (dataBean != null) {
                                        //保存USER_INFO
                                        AppData.getInstance().saveLoginStatus("login");
                                        AppData.getInstance().saveObject(dataBean, "USER_INFO", mContext);
                                        // The login time is stored as a string formatted from the
                                        // current Calendar instance.
                                        AppData.getInstance().saveLoginTime(DateUtil.timetostring_y_m_d_h_m_s(Calendar.getInstance()));

                                        // Token, user type and ID are stored as separate AppData
                                        // entries beside the whole object saved under USER_INFO.
                                        String token = dataBean.getToken();
                                        String userType = dataBean.getUserType();
                                        AppData.getInstance().saveUserType(userType);
                                        LogUtils.e("save token");
                                        AppData.getInstance().saveToken(token);
                                        AppData.getInstance().saveUserID(dataBean.getId());
                                        // Restart is reached only after all the session values
                                        // above are written; calling it earlier would run it
                                        // before the new login state exists.
                                        ServerMineImp.mRouter4App.restart();
                                    }
                                }
                                // Closes the view for any 200 reply, whether or not user data came
                                // back.
                                mView.close();
                            } else {
                                // A non-200 code shows the server's message and the view
                                // stays open.
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "验证码发送失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "验证码发送失败，请重试");
                    }
                }));
    }

    /**
     * Builds the reset request from the phone, the code and a hashed password, then closes the
     * view only on a 200 reply.
     */
    public void changePass(String mobile, String pass, String code) {
        Entity4ForgetPassRequest request = new Entity4ForgetPassRequest();
        request.setCode(code);
        // The request carries the value returned by MD5encrypt32BitLowerCase, never the plain
        // password.
        String md5Pass = StringUtil.MD5encrypt32BitLowerCase(pass);
        request.setPassword(md5Pass);
        request.setPhone(mobile);

        mRxManager.add(mserver.changePass(request)
                .subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4Base data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ToastUtils.showLongToast(mContext, "密码重置成功");
                                mView.close();
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "密码重置失败，请重试");
                        }


                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "密码重置失败，请重试");
                    }
                }));
    }
}
