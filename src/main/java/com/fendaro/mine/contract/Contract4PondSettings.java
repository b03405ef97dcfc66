/*
 * Contract for pond settings: the presenter loads ponds with fishpond and adds one with addPont.
 * The view shows the list through setPontList or closes.
 */
package com.fendaro.mine.contract;

import com.fendaro.mine.api.Entity4FindPontResponse;
import com.fendaro.mine.api.Entity4Pond;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.List;

public interface Contract4PondSettings {

    interface View extends BaseView {
        void setPontList(List<Entity4FindPontResponse.DataBean> data);
        void close();

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void fishpond();
        public abstract void addPont(Entity4Pond info);

    }
}
