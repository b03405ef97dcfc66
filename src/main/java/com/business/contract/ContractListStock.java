/*
 * Contract for the stock list screen, whose View receives the stock entries loaded by the
 * presenter.
 */
package com.business.contract;

import com.business.data.EntityStock;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.List;

public interface ContractListStock {

    interface View extends BaseView {
        void loadModels(List<EntityStock.DataBean> list);
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
