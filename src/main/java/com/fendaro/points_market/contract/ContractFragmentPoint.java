/*
 * MVP contract for the points screen: the view shows signed days, sign state, the point balance
 * and banner icon strings, and the presenter adds no abstract methods.
 */
package com.fendaro.points_market.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.ArrayList;

public interface ContractFragmentPoint {
    interface View extends BaseView {
        void setDay(int day);

        void setHadSign(boolean isHad);

        void setPoint(int point);

        void setBannar(ArrayList<String> bannar);
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
