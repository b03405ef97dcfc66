package com.pelratra.sports.home.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

/**
 * The share poster of a fishing spot. The page draws and shares it itself; nothing is requested.
 */
public interface ContractSpotShare {

    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
