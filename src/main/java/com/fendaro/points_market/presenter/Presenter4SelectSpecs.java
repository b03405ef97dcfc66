/*
 * Pays with points for the select-specs screen. pay() subscribes to the server's point-payment
 * call and passes either the returned entity or the error code and message to the view.
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractSelectSpecs;
import com.fendaro.points_market.data.Entity4PointTab;
import com.fendaro.points_market.server.ServerSelectSpecs;
import com.heyongrui.network.configure.ResponseDisposable;

public class Presenter4SelectSpecs extends ContractSelectSpecs.Presenter {
    private ServerSelectSpecs mServer;

    public Presenter4SelectSpecs() {
        this.mServer = new ServerSelectSpecs();
    }

    /**
     * 积分支付
     */
    public void pay() {
        // The subscription is added to mRxManager, so it is disposed together with the presenter's
        // other requests.
        mRxManager.add(mServer.payByPoint().subscribeWith(new ResponseDisposable<Entity4PointTab>(mContext, true) {

            @Override
            protected void onSuccess(Entity4PointTab bean) {
                // The response can arrive after the view is gone, so each callback checks mView
                // before using it.
                if (mView != null)
                    mView.paySuccess(bean);
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                if (mView != null)
                    mView.payFail(errorCode, errorMsg);
            }

        }));
    }
}
