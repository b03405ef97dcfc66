/*
 * Pairs the wallet view, which only adds close, with an empty presenter base typed to that view.
 */
package com.fendaro.mine.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface Contract4Wallet {

    interface View extends BaseView{
        void close();

    }

    abstract class Presenter extends BasePresenter<View>{

    }
}
