/*
 * MVP contract for confirming an exchange. The presenter loads an order's detail by its code and
 * submits the exchange with a parameter map. The view receives the detail or a success notice.
 */
package com.fendaro.points_market.contract;

import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.Map;

public interface ContractMakeSureOrder {
    interface View extends BaseView {
        void onDetailReqSuccess(PreOrderDetailEntity dataBean);

        void onExchangeSuccess();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getDetailOrder(String orderCode);

        public abstract void reqToExchange(Map<String, Object> params);
    }
}
