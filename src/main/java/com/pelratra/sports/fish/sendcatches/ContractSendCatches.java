/*
 * Pairs the send-catches screen's view, which the presenter can ask to close, with an abstract
 * presenter bound to that view type.
 */
package com.pelratra.sports.fish.sendcatches;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractSendCatches {
    interface View extends BaseView {
        void close();
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
