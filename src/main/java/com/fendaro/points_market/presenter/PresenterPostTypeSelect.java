/*
 * Presenter for choosing how an order is delivered. It loads the user's postal addresses and the
 * nearby pickup spots through ServerPostTypeSelect, then creates a pre-order from the caller's
 * parameters. For both lookups, a non-200 code, an empty result or a failed request gives the view
 * null, so null means there is nothing to show. The pre-order call returns the string under
 * "value" through onPreOrderCreated.
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractPostTypeSelect;
import com.fendaro.points_market.data.BeanAddress;
import com.fendaro.points_market.data.BeanSpotAddress;
import com.fendaro.points_market.server.ServerPostTypeSelect;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class PresenterPostTypeSelect extends ContractPostTypeSelect.Presenter {
    private ServerPostTypeSelect mPr = new ServerPostTypeSelect();

    public void getPostAddress() {
        mRxManager.add(mPr.getPostAddress().subscribeWith(new ResponseDisposable<BeanAddress>(mContext, false) {
            @Override
            protected void onSuccess(BeanAddress dataBeanBeanResultEntity) {
                if (dataBeanBeanResultEntity.getCode() == 200) {
                    List<BeanAddress.DataBean> data = dataBeanBeanResultEntity.getData();
                    if (data != null && data.size() > 0) {
                        // A single address is used whether or not it is marked as default.
                        if (data.size() == 1) {
                            if (mView != null) mView.setAddress(data.get(0));
                        } else {
                            // With several addresses, use the one marked as default
                            for (int i = 0; i < data.size(); i++) {
                                BeanAddress.DataBean entity = data.get(i);
                                // The first entry whose getAcquiesce() equals 1 is used. Example:
                                // addresses flagged 0, 1, 1 select the second one. If none
                                // matches, the method returns without calling setAddress, so
                                // unlike the empty case the view keeps its previous address.
                                if (entity != null && entity.getAcquiesce()==1) {
                                    if (mView != null) mView.setAddress(entity);
                                    return;
                                }
                            }
                            return;
                        }
                    } else {
                        if(mView!=null)mView.setAddress(null);
                    }

                } else {
                    if(mView!=null)mView.setAddress(null);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) mView.setAddress(null);
            }
        }));
    }

    public void getSpotAddress(int areaCode) {
        // The location values are read from the AppData singleton at call time, so the latest
        // stored location is sent along with the area code.
        String adCode = AppData.getInstance().getADCode();
        String latitude = AppData.getInstance().getLatitude();
        String longitude = AppData.getInstance().getLongitude();
        mRxManager.add(mPr.getSpotAddress(areaCode, adCode, latitude, longitude).subscribeWith(new ResponseDisposable<BeanSpotAddress>(mContext, false) {
            @Override
            protected void onSuccess(BeanSpotAddress dataBeanBeanResultEntity) {
                if (dataBeanBeanResultEntity.getCode() == 200) {
                    List<BeanSpotAddress.DataBean> data = dataBeanBeanResultEntity.getData();
                    // An empty list becomes null, so the view gets either a non-empty list or
                    // null.
                    if (data != null && data.size() > 0) {
                        if (mView != null) mView.setSpotAddress(data);
                    } else {
                        if (mView != null) mView.setSpotAddress(null);
                    }
                } else {
                    if (mView != null) mView.setSpotAddress(null);
                }
            }
            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) mView.setSpotAddress(null);
            }
        }));
    }

    @Override
    public void getPreOrder(LinkedHashMap<String, Object> map) {
        mRxManager.add(mPr.getPreOrder(map).subscribeWith(new ResponseDisposable<JsonObject>(mContext, true) {
            @Override
            protected void onSuccess(JsonObject obj) {
                if (mView != null) {
                    // Nothing is delivered if the view is gone. The response must carry a string
                    // under "value", and it passes through StringUtil.getNoNullStr before reaching
                    // the view.
                    String value = obj.get("value").getAsString();
                    mView.onPreOrderCreated(StringUtil.getNoNullStr(value));
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // The failure toast only appears while the view is attached, and it shows the
                // server message or a fixed fallback.
                if (mView != null) ToastUtils.showShortToast(mContext,
                        StringUtil.getNoNullStr(msg, "生成订单失败"));
            }
        }));
    }
}
