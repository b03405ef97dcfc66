/*
 * Empty MVP contract for goods sharing; the view and presenter add nothing to the base types.
 */
package com.fendaro.points_market.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractGoodsShare {
    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
