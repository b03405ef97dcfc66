/*
 * Declares an MVP contract for drawing money whose view and presenter add nothing to their common
 * bases.
 */
package com.fendaro.mine.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface Contract4DrawMoney {

    interface View extends BaseView{


    }

    abstract class Presenter extends BasePresenter<View>{

    }
}
