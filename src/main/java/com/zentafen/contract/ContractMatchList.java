/*
 * Declares a match list contract like the main one but without week-day filtering: the presenter
 * prepares the refresh layout and RecyclerView, requests events with ordered parameters and
 * exposes its AdapterEvents, while the View opens detail pages and ends refresh or load-more.
 */
package com.zentafen.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.zentafen.data.EventEntity;
import com.zentafen.ui.AdapterEvents;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedHashMap;

/**
 * 协议
 */
public interface ContractMatchList {

    interface View extends BaseView{
        void jumpToDetailPage(EventEntity item);
        void finishLoadMore();
        void finishRefresh();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener loadMoreListener);

        public abstract void initRecyclerView(RecyclerView recyclerView);

        public abstract void reqEventList(LinkedHashMap<String, String> params);

        public abstract AdapterEvents getEventsAdapter();
    }
}
