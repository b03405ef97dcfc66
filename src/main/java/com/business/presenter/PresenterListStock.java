/*
 * Presenter for the stock list screen. getList fetches stock entries through ServerListStock and,
 * on a 200 response with non-null data, hands the list to the View's loadModels. Null bodies,
 * other codes and missing data are only logged, and the subscription is registered with
 * mRxManager.
 */
package com.business.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.business.contract.ContractListStock;
import com.business.data.EntityStock;
import com.business.server.ServerListStock;
import com.heyongrui.network.configure.ResponseDisposable;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class PresenterListStock extends ContractListStock.Presenter {

    private ServerListStock mServer;

    public PresenterListStock() {
        mServer = new ServerListStock();
    }


    /**
     * mView is not null-checked in onSuccess, so a View must be attached before calling.
     */
    public void getList() {
        Disposable disposable = mServer.getStockList().subscribeWith(new ResponseDisposable<EntityStock>(mContext, false) {
            @Override
            protected void onSuccess(EntityStock t) {
                if (t != null) {
                    int code = t.getCode();
                    if (code == 200) {
                        List<EntityStock.DataBean> ndata = t.getData();
                        if (ndata != null) {
                            mView.loadModels(ndata);
                        } else {
                            LogUtils.e("ndata is null");
                        }
                    } else {
                        LogUtils.e("code is " + code);
                    }
                } else {
                    LogUtils.e("data is null");
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Failures produce no View update or log output.
                if (mView != null) {

                }
            }
        });
        mRxManager.add(disposable);
    }


}
