/*
 * MVP contract for the goods-detail screen: the presenter loads a goods item by id, collects it
 * and exposes the loaded data, and the view shows the data, cover images and counts.
 */
package com.fendaro.points_market.contract;

import com.fendaro.points_market.data.BeanGoodsDetail;
import com.google.gson.JsonObject;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.ArrayList;

public interface ContractGoodsDetail {
    interface View extends BaseView {
        void bindDetailData(BeanGoodsDetail.DataBean data);

        void setCoverList(ArrayList<String> images);

        void setSpotCount(int spotCount);

        void setCompanyCount(int totalElements);

        /**
         * Collecting ends in one of these two callbacks; the failure callback carries the server
         * error code and message.
         */
        void onCollectSuccess(JsonObject object);
        void onCollectFailure(int code,String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getGoodsDetail(String goodsId);

        public abstract void reqCollectGoods(String goodsId);

        public abstract BeanGoodsDetail.DataBean getGoodsData();

    }
}
