/*
 * Declares the view and presenter pair for a form that builds an angling entry. The view exposes
 * one setter per form field, plus setBean to fill from a whole record and close to leave. The
 * presenter only submits the filled Entity4NewAngling.
 */
package com.pelratra.sports.fish.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.fish.bean.Entity4GetAnglingInfo;
import com.pelratra.sports.fish.bean.Entity4NewAngling;

public interface ContractNewAngling {
    interface View extends BaseView {
        void close();

        void setName(String name);

        void setphone(String phone);

        void setAddr(String addr);

        void setcontent(String leader);

        void setwaterDepth(double waterDepth);

        void setSpotType(String spotType);

        void setRodLong(double rodLong);

        void setSpotCount(int spotCount);

        void setWaterCount(int waterCount);

        void setSpotDistance(double spotDistance);

        /**
         * setBean receives a complete Entity4GetAnglingInfo.DataBean, while the other setters each
         * take a single value.
         */
        void setBean(Entity4GetAnglingInfo.DataBean bean);

        void setfishs(String fishs);

        void setPosers(String posers);

        void setWaterSquare(double square);

        void setProxyName(String name);

        void setProxyNumber(String number);

        void setLeaderName(String name);

        void setLeaderPone(String phone);

        void setCover(String cover);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void submit(Entity4NewAngling entity4NewAngling);
    }
}
