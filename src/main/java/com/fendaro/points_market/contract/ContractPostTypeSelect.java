/*
 * MVP contract for choosing how an exchanged item is delivered. The view shows a postal address or
 * a list of pickup spots, and it receives an order code from onPreOrderCreated. The presenter's
 * getPreOrder takes the order parameters as a map.
 */
package com.fendaro.points_market.contract;

import com.fendaro.points_market.data.BeanAddress;
import com.fendaro.points_market.data.BeanSpotAddress;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.LinkedHashMap;
import java.util.List;

public interface ContractPostTypeSelect {
    interface View extends BaseView {
        void onPreOrderCreated(String orderCode);
        void setAddress(BeanAddress.DataBean dataBean);
        void setSpotAddress(List<BeanSpotAddress.DataBean> content);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void getPreOrder(LinkedHashMap<String, Object> map);
    }
}
