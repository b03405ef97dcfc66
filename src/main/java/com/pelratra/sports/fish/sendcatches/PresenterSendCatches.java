/*
 * Posts a catch through Server4SendCatches and reacts to the reply. On a success code it toasts
 * and closes the view; otherwise it toasts a retry message. The subscription is registered with
 * the inherited mRxManager, and mContext and mView come from the base presenter, so mView must be
 * set by the time a reply arrives.
 */
package com.pelratra.sports.fish.sendcatches;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.fish.bean.BaseResponse;
import com.pelratra.sports.fish.bean.Entity4PushCatch;

public class PresenterSendCatches extends ContractSendCatches.Presenter {
    private Server4SendCatches mserver;

    public PresenterSendCatches() {
        mserver = new Server4SendCatches();
    }

    public void pushCatch(Entity4PushCatch epc) {
        mRxManager
                .add(mserver.sendCatches(epc)
                        .subscribeWith(new ResponseDisposable<BaseResponse>(mContext, true) {
                            @Override
                            protected void onSuccess(BaseResponse baseResponse) {
                                // Only the string code "200" counts as success; any other code
                                // shows the retry toast and leaves the screen open.
                                if (baseResponse.getCode().equals("200")) {
                                    ToastUtils.showLongToast(mContext, "发布成功");
                                    mView.close();
                                } else {
                                    ToastUtils.showLongToast(mContext, "发布失败，请重试");
                                }
                            }

                            @Override
                            protected void onFailure(int errorCode, String errorMsg) {

                            }
                        }));
    }
}
