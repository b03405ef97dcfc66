/*
 * Pairs the spot-list screen's view with its presenter. The presenter sets up the list and paging
 * widgets and loads spots, then calls back into the view to end loading or to open one spot's
 * details.
 */
package com.pelratra.sports.fish.findspots.modelist;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

public interface ContractSpotsModeList {

    interface View extends BaseView {
        void finishLoadMore();
        void finishRefresh();
        void jumpToSpotDetails(String id);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRecyclerView(RecyclerView recyclerView);
        public abstract AdapterSpots getSpotsAdapter();
        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener);
        /**
         * params carries the query and paging values; isLoad is passed along with the request.
         */
        public abstract void reqNearbySpotList(Map<String, Object> params, boolean isLoad);
    }
}
