/*
 * Screen contract for the business main page: the presenter pushes spot cover, name, rating,
 * collection count, attestation and the event list into the View.
 */
package com.business.contract;

import com.business.data.Entity4BuiessTab;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.List;

public interface ContractBusinessMain {

    interface View extends BaseView {
        void setCover(String resId);

        void setName(String str);

        /**
         * Receives the spot's star rating as a float.
         */
        void setStart(float start);

        void setCollectNum(int num);

        void setAttestation(int num);

        void setEventCount(List<Entity4BuiessTab.DataBean.ListBean> list);
    }

    abstract class Presenter extends BasePresenter<View> {

    }
}
