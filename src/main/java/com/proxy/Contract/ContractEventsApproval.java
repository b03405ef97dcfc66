/*
 * Empty MVP contract: a view and presenter pair adding nothing beyond BaseView and BasePresenter.
 */
package com.proxy.Contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractEventsApproval {

    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
