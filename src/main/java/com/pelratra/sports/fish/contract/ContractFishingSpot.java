/*
 * Declares the view and presenter pair for a screen that combines a banner, a hot-spots list and a
 * refreshable catches list. The view receives banner data, stops the refresh animations and
 * navigates to a catch or to a spot by id. The presenter sets up both recycler views and the
 * refresh layout, owns one adapter for each list, and issues the banner, hot-spots and catches
 * requests.
 */
package com.pelratra.sports.fish.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.findspots.modelist.AdapterSpots;
import com.pelratra.sports.fish.fragment.BannerEntity;
import com.pelratra.sports.fish.search.AdapterSearchCatches;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public interface ContractFishingSpot {

    interface View extends BaseView{
        void setBannerData(ArrayList<BannerEntity> bannerArr);

        void jumpToCatchDetailPage(CatchesEntity entity);

        void jumpToSpotDetails(String spotId);

        void finishLoadMore();

        void finishRefresh();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initHotSpotsRecyclerView(RecyclerView mRvFishingSpots);

        public abstract void reqGetBanner(String bannerType);

        /**
         * Hot spots take string parameters plus an explicit page, whereas catches carry their page
         * inside an object map.
         */
        public abstract void reqHotSpots(Map<String, String> params, int page);

        public abstract AdapterSpots getSpotsAdapter();

        public abstract AdapterSearchCatches getCatchesAdapter();

        public abstract void initCatchesRecyclerView(RecyclerView mRvFinishCatches);

        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void reqCatchesList(Map<String,Object> mCatchesParams);

    }
}
