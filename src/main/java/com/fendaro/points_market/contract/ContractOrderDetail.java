/*
 * MVP contract for order detail: the view only receives a PreOrderDetailEntity, and the presenter
 * declares no methods of its own.
 */
package com.fendaro.points_market.contract;

import com.fendaro.points_market.data.PreOrderDetailEntity;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractOrderDetail {
    interface View extends BaseView {
        void onDetailReqSuccess(PreOrderDetailEntity dataBean);
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
