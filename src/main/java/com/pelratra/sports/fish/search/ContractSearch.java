/*
 * Declares the view and presenter pair for the search screen. The presenter declares requests for
 * catches, events, activities and spots, each taking a parameter map. It also declares setup for
 * the tab bar, the result list and a SmartRefreshLayout, and exposes one adapter per result kind.
 * The view declares ways to end refresh and load-more states and to open the detail page for a
 * tapped item.
 */
package com.pelratra.sports.fish.search;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

public interface ContractSearch {

    interface View extends BaseView {
        void finishLoadMore();

        void finishRefresh();

        void jumpToSpotDetail(EntitySearchSpot data);

        void jumpToEventDetail(EntitySearchEvent data);

        /**
         * This takes the same EntitySearchEvent type as jumpToEventDetail.
         */
        void jumpToActivityDetail(EntitySearchEvent data);

        void jumpToCatchesDetail(CatchesEntity data);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void getCatchesList(Map<String, Object> params);

        public abstract void getEventList(Map<String, Object> params);

        public abstract void getActivityList(Map<String, Object> params);

        public abstract void getSpotsList(Map<String, Object> params);

        public abstract void setTabsData(TabLayout tabLayout,
                                         List<String> tabs,
                                         TabLayout.BaseOnTabSelectedListener listener);

        public abstract void initRecyclerView(RecyclerView rvList);

        /**
         * The SmartRefreshLayout and its refresh and load-more listener are passed in by the
         * caller.
         */
        public abstract void initSwipeRefresh(SmartRefreshLayout SwipeRef_layout,
                                              OnRefreshLoadMoreListener listener);

        public abstract AdapterSearchCatches getCatchesAdapter();

        public abstract AdapterSearchEvents getEventsAdapter();

        /**
         * Activities reuse AdapterSearchEvents, so the events list and the activities list both
         * hold EntitySearchEvent items.
         */
        public abstract AdapterSearchEvents getActivitiesAdapter();

        public abstract AdapterSearchSpots getSpotsAdapter();


    }
}
