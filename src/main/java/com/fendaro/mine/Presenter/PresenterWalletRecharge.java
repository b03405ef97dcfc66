/*
 * Requests a recharge order with the caller's parameter map and, if the response holds a "value"
 * entry, passes it to WeChat or Alipay payment depending on the map's payType before closing the
 * view.
 */
package com.fendaro.mine.Presenter;

import com.blankj.utilcode.util.LogUtils;
import com.fendaro.mine.contract.ContractWalletRecharge;
import com.fendaro.mine.server.ModelWalletRecharge;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.weixin.Wechat;

import java.util.Map;

public class PresenterWalletRecharge extends ContractWalletRecharge.Presenter {

	@Override
	public void reqRechargeOrder(Map<String, String> map) {
		mRxManager.add(
				ModelWalletRecharge.reqRechargeOrder(map)
				.subscribeWith(new ResponseDisposable<Map<String, String>>(mContext, true) {
					@Override protected void onSuccess(Map<String, String> dataMap) {
						LogUtils.i(dataMap.toString());
						if (dataMap.containsKey("value")) {
							String value = dataMap.get("value");
							// payType is read from the request map, not the response, and must be
							// a numeric string or parseInt throws.
							int payType = Integer.parseInt(map.get("payType"));
							if (payType == 2) {
								//微信
								new Wechat().sendPaymentRequest(value);
							} else if (payType == 3) {
								//支付宝
								mView.payByAlipay(value);
							}
							// The view closes whenever "value" is present, even when payType is
							// neither 2 nor 3 and no payment starts.
							mView.close();
						} else {
							ToastUtils.showLongToast(mContext, "充值失败");
						}
					}
					@Override protected void onFailure(int code, String message) {
						ToastUtils.showLongToast(mContext, message);
					}
				})
		);
	}
}
