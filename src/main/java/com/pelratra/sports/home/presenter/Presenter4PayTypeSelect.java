/*
 * Drives the payment-type dialog. Each method sends an order or fish-purchase request through
 * Server4MyOrder, adds the subscription to mRxManager and acts on the response through the view. A
 * response code of 200 counts as success. Any other code shows the server message as a long toast,
 * and a request failure shows only the numeric failure code. The wallet paths complete payment on
 * the server and close the dialog. The other-pay paths get back a payment string and hand it to
 * WeChat or Alipay. A null response body is ignored with no feedback.
 */
package com.pelratra.sports.home.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.home.contract.Contract4PayTypeSelect;
import com.pelratra.sports.home.data.dto.Entity4BuyFishPayRequest;
import com.pelratra.sports.home.data.dto.Entity4BuyFishResponse;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4OtherPayRepose;
import com.pelratra.sports.home.data.dto.Entity4PayedOrder;
import com.pelratra.sports.home.serviceImp.Server4MyOrder;

public class Presenter4PayTypeSelect extends Contract4PayTypeSelect.Presenter {
    /**
     * One service instance per presenter, shared by all four request methods.
     */
    private Server4MyOrder server = new Server4MyOrder();

    @Override
    public void pay(Entity4MakeOrder entity) {
        mRxManager.add(server.payOrder(entity).subscribeWith(new ResponseDisposable<Entity4PayedOrder>(mContext, true) {
            @Override
            protected void onSuccess(Entity4PayedOrder entity) {
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        ToastUtils.showLong("支付成功");//提示
                        // The success callback runs before close, so the view can react to the
                        // payment while it is still open.
                        mView.onWalletPaySuccess();//支付成功回调
                        mView.close();//截住逻辑，关闭窗口
                    } else {
                        ToastUtils.showLong(entity.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtils.showLong(String.valueOf(code));
            }
        }));
    }

    @Override
    public void otherPay(Entity4MakeOrder entity, int type) {
        mRxManager.add(server.otherPayOrder(entity).subscribeWith(new ResponseDisposable<Entity4OtherPayRepose>(mContext, true) {
            @Override
            protected void onSuccess(Entity4OtherPayRepose entity) {
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        // The data value is the payment string handed on to the chosen channel:
                        // type 2 goes to payByWeixin, type 3 goes to payByAlipay.
                        String result = entity.getData().getValue();
                        if (type == 2) {
                            mView.payByWeixin(result);//微信支付调用
                        } else if (type == 3) {
                            mView.payByAlipay(result);//支付宝支付调用
                        }
                        // The dialog closes on every 200 response, even when type is neither 2 nor
                        // 3 and no payment call was made.
                        mView.close();//截住逻辑，关闭窗口
                        LogUtils.e(result);
                    } else {
                        ToastUtils.showLong(entity.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtils.showLong(String.valueOf(code));
            }
        }));
    }

    public void buyFishByWattlet(Entity4BuyFishPayRequest request) {
        mRxManager.add(server.buyFishByWattlet(request).subscribeWith(new ResponseDisposable<Entity4BuyFishResponse>(mContext,true) {
            @Override
            protected void onSuccess(Entity4BuyFishResponse entity) {
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        ToastUtils.showLong("支付成功");//提示
                        mView.close();//截住逻辑，关闭窗口
                    } else {
                        ToastUtils.showLong(entity.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtils.showLong(String.valueOf(code));
            }
        }));
    }

    public void buyFishByOther(Entity4BuyFishPayRequest request, int type) {
        // Unlike otherPay, a 200 response here does not close the view, and a null data object
        // skips payment with no message.
        mRxManager.add(server.buyFishByWattlet(request).subscribeWith(new ResponseDisposable<Entity4BuyFishResponse>(mContext, true) {
            @Override
            protected void onSuccess(Entity4BuyFishResponse entity) {
                if (entity != null) {
                    if (entity.getCode() == 200) {
                        Entity4BuyFishResponse.DataBean dataBean = entity.getData();
                        String result = null;
                        if (dataBean != null) {
                            result = dataBean.getValue();
                            if (type == 2) {
                                // Type 2 builds a Wechat instance here rather than going through
                                // the view; type 3 still goes through payByAlipay.
                                Wechat wechat = new Wechat();
                                wechat.sendPaymentRequest(result);//微信支付调用
                            } else if (type == 3) {
                                mView.payByAlipay(result);//支付宝支付调用
                            }
                        }
                    } else {
                        ToastUtils.showLong(entity.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtils.showLong(String.valueOf(code));
            }
        }));

    }


}
