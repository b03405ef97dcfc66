/*
 * MVP contract for choosing specs and paying with points: the view gets the returned entity on
 * success, or the server code and message on failure.
 */
package com.fendaro.points_market.contract;

import com.fendaro.points_market.data.Entity4PointTab;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractSelectSpecs {
    interface View extends BaseView {
        void paySuccess(Entity4PointTab mData);

        void payFail(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
