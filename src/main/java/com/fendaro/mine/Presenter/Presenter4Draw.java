/*
 * Sends a withdrawal request with the user name, bank, amount and account number as strings and
 * reports the result by toast. For a non-null reply, both a 200 and any other code show the
 * server's own message, so success and rejection differ only in the extra log line; null replies
 * and failures show a fixed retry text.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.Entity4Draw;
import com.fendaro.mine.contract.Contract4DrawMoney;
import com.fendaro.mine.server.Server4Draw;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;

public class Presenter4Draw extends Contract4DrawMoney.Presenter {

    private Server4Draw mServer = new Server4Draw();

    /**
     * money is passed as a string with no check here, and the view is never closed, whatever the
     * outcome.
     */
    public void drawMoney(String userName, String bank, String money, String accountnumber) {
        mRxManager.add(mServer.drawMoney(userName,bank,money,accountnumber)
                .subscribeWith(new ResponseDisposable<Entity4Draw>(mContext,true) {
                    @Override
                    protected void onSuccess(Entity4Draw data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "提现失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "提现失败，请重试" );
                    }
                }));
    }
}
