/*
 * Declares the view and presenter pair for a tabbed spot-finding screen. initNavTabs is
 * package-private, so only code in this package can implement or call it.
 */
package com.pelratra.sports.fish.findspots;

import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;

public interface ContractFindSpots {
    interface View extends BaseView {

    }

    abstract class Presenter extends BasePresenter<View> {
        abstract void initNavTabs(TabLayout tlSpotsNavTabs, String[] mNavTabArr, TabLayout.OnTabSelectedListener listener);
    }
}
