/*
 * Cancels an order for an order-detail view through its own Server4MyOrder, created once per
 * presenter instance rather than shared. The request is tracked in mRxManager. Code 200 closes the
 * view, any other code toasts the server message, a transport failure toasts the failure message,
 * and a null response is ignored.
 */
package com.pelratra.sports.home.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.home.contract.Contract4OrderDetail;
import com.pelratra.sports.home.serviceImp.Server4MyOrder;

public class Presenter4OrderDetail extends Contract4OrderDetail.Presenter {
    private Server4MyOrder server;

    public Presenter4OrderDetail() {
        server = new Server4MyOrder();
    }

    public void cancleOrder(String orderId) {
        ResponseDisposable<Entity4Base> observer = new ResponseDisposable<Entity4Base>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Base responseInfo) {
                if (responseInfo != null) {
                    int code = responseInfo.getCode();
                    if (code == 200) {
                        mView.close();
                    } else {
                        ToastUtils.showLong(responseInfo.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int status, String message) {
                ToastUtils.showLong(message);
            }
        };
        mRxManager.add(server.cancleOrder(orderId).subscribeWith(observer));
    }
}
