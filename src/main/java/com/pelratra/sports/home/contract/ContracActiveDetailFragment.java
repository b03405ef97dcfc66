/*
 * Ties the older activity detail page to its presenter: the view receives banner images with their
 * period and the outcome of a subjects load, and the presenter declares nothing beyond
 * BasePresenter.
 */
package com.pelratra.sports.home.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.dto.DouBanDto;

import java.util.ArrayList;

/**
 * The older activity detail page: a banner and two tabs.
 */
public interface ContracActiveDetailFragment {

    interface View extends BaseView {
        void updataBanner(ArrayList<String> imagePathList, int bannerPeriodTime);

        void getSubjectsDataSuccess(DouBanDto data);

        void getSubjectsDataFail(int errCode, String message);
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
