/*
 * Declares an empty View and Presenter pair that adds nothing to BaseView and BasePresenter.
 */
package com.zentafen.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

/**
 * 比赛导航协议
 */
public interface ContractMatchNav {
    interface View extends BaseView{

    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
