package com.pelratra.sports.home.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

/**
 * One event order: paying or cancelling it.
 */
public interface Contract4OrderDetail {

    interface View extends BaseView {
        void close();
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
