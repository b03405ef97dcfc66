/*
 * Submits an application built by the caller through Server4Proxy and reports the result by toast.
 * Unlike the other presenters here, it closes the view on every outcome: after a 200, after a
 * rejection message, after a null reply and after a failure.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.Entity4AddProxy;
import com.fendaro.mine.contract.Contract4Proxy;
import com.fendaro.mine.server.Server4Proxy;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4Base;

public class Presenter4Proxy extends Contract4Proxy.Presenter {
    /**
     * Package-private, unlike the private server fields of the sibling presenters, so other
     * classes in this package can reach it.
     */
    Server4Proxy mServer = new Server4Proxy();

    public void newProxy(Entity4AddProxy entity) {
        mRxManager.add(mServer.newProxy(entity)
                .subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4Base data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ToastUtils.showLongToast(mContext, "申请成功，请等待审核");
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "申请失败，请重试");
                        }
                        // Placed after the whole if/else, so the view closes whatever the reply
                        // held; onFailure repeats the close for errors.
                        mView.close();
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "申请失败，请重试");
                        mView.close();
                    }
                }));
    }
}
