/*
 * Presenter for choosing how to pay. Both methods send the caller's parameters through
 * Server4PointMarket.reqConfirmOrder. pay reads a status string, and otherPay uses its index to
 * choose which handler gets the returned string. Every path, on success or failure, ends with
 * mView.close().
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractPayTypeSelect;
import com.fendaro.points_market.server.Server4PointMarket;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.weixin.Wechat;

import java.util.LinkedHashMap;

public class PresenterSelectPayType extends ContractPayTypeSelect.Presenter {
    @Override
    public void pay(LinkedHashMap<String, Object> map) {
        mRxManager.add(Server4PointMarket.reqConfirmOrder(map).subscribeWith(new ResponseDisposable<JsonObject>(mContext,true) {
            @Override
            protected void onSuccess(JsonObject obj) {
                final String result = obj.get("value").getAsString();
                // Only the exact string "SUCCESS" counts as paid. "FAIL" and any other value both
                // call onPayFailed, so the view gets exactly one outcome before close.
                if ("SUCCESS".equals(result)) {
                    mView.onPageSuccess();
                    ToastUtils.showShortToast(mContext, "支付成功");
                }else if ("FAIL".equals(result)) {
                    mView.onPayFailed();
                    ToastUtils.showShortToast(mContext,"支付失败");
                }else{
                    mView.onPayFailed();
                    ToastUtils.showShortToast(mContext,"支付失败");
                }
                mView.close();
            }

            @Override
            protected void onFailure(int code, String msg) {
                mView.onPayFailed();mView.close();
                ToastUtils.showShortToast(mContext, StringUtil.getNoNullStr(msg, "支付失败"));
            }
        }));
    }

    @Override
    public void otherPay(LinkedHashMap<String, Object> map, final int index) {
        mRxManager.add(Server4PointMarket.reqConfirmOrder(map).subscribeWith(new ResponseDisposable<JsonObject>(mContext,true) {
            @Override
            protected void onSuccess(JsonObject obj) {
                // Here "value" carries payment request data, not a status. Index 2 passes it to
                // Wechat.sendPaymentRequest and index 3 passes it to mView.payByAlipay. Any other
                // index only closes the view, with no payment and no failure callback.
                final String info = obj.get("value").getAsString();
                if (index == 2) new Wechat().sendPaymentRequest(info);
                else if (index == 3) mView.payByAlipay(StringUtil.getNoNullStr(info));
                mView.close();
            }
            @Override
            protected void onFailure(int code, String msg) {
                // A failed request calls onPayFailed and close before the toast, which shows the
                // server message or a fixed fallback.
                mView.onPayFailed();mView.close();
                ToastUtils.showShortToast(mContext, StringUtil.getNoNullStr(msg, "支付失败"));
            }
        }));
    }
}
