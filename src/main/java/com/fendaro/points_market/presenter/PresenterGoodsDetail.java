/*
 * Presenter for a goods detail screen. getGoodsDetail loads the item through ServerGoodsDetail,
 * pushes its fields to the view and keeps the data so getGoodsData can return it later.
 * reqCollectGoods sends a collect request and reports the result to the view.
 */
package com.fendaro.points_market.presenter;

import com.fendaro.points_market.contract.ContractGoodsDetail;
import com.fendaro.points_market.data.BeanGoodsDetail;
import com.fendaro.points_market.server.ServerGoodsDetail;
import com.google.gson.JsonObject;
import com.heyongrui.network.configure.ResponseDisposable;

import java.util.ArrayList;
import java.util.List;

public class PresenterGoodsDetail extends ContractGoodsDetail.Presenter {
    private ServerGoodsDetail mPr = new ServerGoodsDetail();

    @Override
    public void getGoodsDetail(String prodId) {
        mRxManager.add(mPr.getGoodsDetail(prodId).subscribeWith(new ResponseDisposable<BeanGoodsDetail>(mContext, false) {
            @Override
            protected void onSuccess(BeanGoodsDetail dataBeanBeanResultEntity) {
                // Only a response with code 200 updates the view or mGoodsData, so any other code
                // leaves both as the last load left them.
                if (dataBeanBeanResultEntity.getCode() == 200) {
                    if (mView != null) mView.bindDetailData(dataBeanBeanResultEntity.getData());
                    BeanGoodsDetail.DataBean data = dataBeanBeanResultEntity.getData();
                    // This is stored even when null, so getGoodsData can return null.
                    mGoodsData = data;
                    if (data != null) {
                        int companyCount = data.getCompanyCount();
                        int spotCount = data.getSpotCount();
                        // The cast requires getCoverList to return an ArrayList. Covers reach the
                        // view only when at least one exists, so an empty list leaves the view's
                        // current covers in place.
                        ArrayList<String> coverList = (ArrayList<String>) data.getCoverList();
                        if (mView != null){
                            mView.setCompanyCount(companyCount);
                            mView.setSpotCount(spotCount);
                            if (coverList != null&&coverList.size()>0){
                                mView.setCoverList(coverList);
                            }
                        }

                        List<BeanGoodsDetail.DataBean.SpecsInfoBean> specsInfo = data.getSpecsInfo();
                        if (specsInfo != null && specsInfo.size() > 0) {
                            for (int i = 0; i < specsInfo.size(); i++) {
                                BeanGoodsDetail.DataBean.SpecsInfoBean specsInfoBean = specsInfo.get(i);
                            }
                        }
                    }
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) {
                }
            }
        }));
    }

    @Override
    public void reqCollectGoods(String prodId) {
        mRxManager.add(mPr.reqCollectGoods(prodId).subscribeWith(new ResponseDisposable<JsonObject>(mContext, true) {
            @Override
            protected void onSuccess(JsonObject obj) {
                // The raw JSON object goes to the view unparsed, and a failure passes the server
                // code and message through unchanged.
                if (mView != null) mView.onCollectSuccess(obj);
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) mView.onCollectFailure(code, msg);
            }
        }));
    }
    /**
     * Null until the first 200 detail response, and replaced by each one after that.
     */
    private BeanGoodsDetail.DataBean mGoodsData;
    @Override
    public BeanGoodsDetail.DataBean getGoodsData() {
        return mGoodsData;
    }
}
