/*
 * Submits an identity check of a name and an ID number, reusing the bind-phone contract and server
 * rather than a contract of its own. On a 200 reply it records the check as done in
 * MUtils.SPAppData under key_id_checked and closes the view. Other codes show the server's
 * message, and null replies or failures show a fixed retry text with the view left open.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.api.Entity4Renzheng;
import com.fendaro.mine.contract.Contract4BindPhone;
import com.fendaro.mine.server.Server4BindPhone;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.utils.MUtils;

public class Presenter4Renzheng extends Contract4BindPhone.Presenter {
    private Server4BindPhone mserver = new Server4BindPhone();

    public void renzheng(String name,String number) {
        Entity4Renzheng entity = new Entity4Renzheng();
        entity.setIdCard(number);
        entity.setName(name);
        // The ID card type is always sent as 1; this method offers no way to choose another.
        entity.setIdCardType(1);
        mRxManager.add(mserver.renzheng(entity)
                .subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4Base data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ToastUtils.showLongToast(mContext, "认证成功");
                                // Only a 200 reply sets the flag, and nothing here ever clears it.
                                MUtils.SPAppData.put(Consts.SPKeys.key_id_checked, true);
                                mView.close();
                            } else {
                                LogUtils.e("code is " + code);
                                ToastUtils.showLongToast(mContext, data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                            ToastUtils.showLongToast(mContext, "认证失败，请重试");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String error) {
                        ToastUtils.showLongToast(mContext, "认证失败，请重试" );
                    }
                }));

    }
}
