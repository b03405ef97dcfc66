/*
 * Pairs the main screen's view, which takes version data either directly or after a delay, with a
 * presenter whose one task is fetching that data from request parameters.
 */
package com.dalteren.fishing.main.activity;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

import java.util.Map;

public interface ContractMain {

    interface View extends BaseView{

        void handleUpgradeDelay(VersionEntity versionEntity);

        void handleUpgrade(VersionEntity versionEntity);
    }

    abstract class Presenter extends BasePresenter<View>{

        public abstract void getVersion(Map<String, Object> params);
    }

}
