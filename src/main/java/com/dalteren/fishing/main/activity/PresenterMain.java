/*
 * Requests version data through ModelMain and hands a non-null result to handleUpgradeDelay, but
 * only while a view is attached. Failures are only logged with their code and message, and the
 * subscription is added to mRxManager so the base presenter tracks it.
 */
package com.dalteren.fishing.main.activity;

import com.blankj.utilcode.util.LogUtils;
import com.heyongrui.network.configure.ResponseDisposable;

import java.util.Map;

public class PresenterMain extends ContractMain.Presenter {

    @Override
    public void getVersion(Map<String, Object> params) {
        ResponseDisposable<VersionEntity> disposable = ModelMain.getVersion(params).subscribeWith(new ResponseDisposable<VersionEntity>(mContext, false) {
            @Override
            protected void onSuccess(VersionEntity versionEntity) {
                if (null != mView && null != versionEntity) {
                    mView.handleUpgradeDelay(versionEntity);
                }
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                LogUtils.d("errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            }
        });
        mRxManager.add(disposable);
    }
}
