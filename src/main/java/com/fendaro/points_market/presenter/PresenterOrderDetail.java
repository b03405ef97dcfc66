/*
 * Presenter for the order detail screen. getDetailOrder fetches an order by id through the static
 * Server4PointMarket call and hands it to the view, and it shows an error toast when the view is
 * gone or the request fails.
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractOrderDetail;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.fendaro.points_market.server.Server4PointMarket;
import com.fendaro.points_market.server.ServerOrderDetail;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;

public class PresenterOrderDetail extends ContractOrderDetail.Presenter {
    private ServerOrderDetail mPr = new ServerOrderDetail();

    public void getDetailOrder(String orderId) {
        mRxManager.add(Server4PointMarket.getDetailOrder(orderId).subscribeWith(new ResponseDisposable<PreOrderDetailEntity>(mContext,true) {
            @Override
            protected void onSuccess(PreOrderDetailEntity entity) {
                if (mView != null) mView.onDetailReqSuccess(entity);
                else ToastUtils.showShortToast(mContext,"网络错误");
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Shows the server message when present, and otherwise a fixed fallback text.
                ToastUtils.showShortToast(mContext, StringUtil.getNoNullStr(msg,"网络错误"));
            }
        }));
    }
}
