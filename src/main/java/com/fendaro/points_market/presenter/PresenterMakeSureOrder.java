/*
 * Presenter for the order confirmation screen. It fetches a pre-order's details and submits the
 * exchange, both through Server4PointMarket, and reports results with toasts and view callbacks.
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractMakeSureOrder;
import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.fendaro.points_market.server.Server4PointMarket;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.Map;

public class PresenterMakeSureOrder extends ContractMakeSureOrder.Presenter {
    @Override
    public void getDetailOrder(String orderNo) {
        mRxManager.add(Server4PointMarket.getDetailOrder(orderNo).subscribeWith(new ResponseDisposable<PreOrderDetailEntity>(mContext,true) {
            @Override
            protected void onSuccess(PreOrderDetailEntity entity) {
                // If the view is gone, the details are dropped and an error toast is shown
                // instead.
                if (mView != null) mView.onDetailReqSuccess(entity);
                else ToastUtils.showShortToast(mContext,"网络错误");
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Shows the server message when it isn't null, and otherwise a fixed fallback
                // text.
                ToastUtils.showShortToast(mContext, StringUtil.getNoNullStr(msg,"网络错误"));
            }
        }));
    }

    @Override
    public void reqToExchange(Map<String, Object> map) {
        mRxManager.add(Server4PointMarket.reqConfirmOrder(map).subscribeWith(new ResponseDisposable<JsonObject>(mContext,true) {
            @Override
            protected void onSuccess(JsonObject obj) {
                // The response must carry a string under "value". Only the exact string "SUCCESS"
                // counts as a completed exchange and calls onExchangeSuccess. "FAIL" and any other
                // value show the same failure toast and make no view callback.
                String result = obj.get("value").getAsString();
                if ("SUCCESS".equals(result)) {
                    ToastUtils.showShortToast(mContext, "兑换成功");
                    if (mView != null) mView.onExchangeSuccess();
                }else if ("FAIL".equals(result)) {
                    ToastUtils.showShortToast(mContext,"兑换失败");
                }else {
                    ToastUtils.showShortToast(mContext,"兑换失败");
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // A request failure shows the server message or a fixed fallback, and it also
                // makes no view callback.
                ToastUtils.showShortToast(mContext,StringUtil.getNoNullStr(msg,"兑换失败"));
            }
        }));
    }
}
