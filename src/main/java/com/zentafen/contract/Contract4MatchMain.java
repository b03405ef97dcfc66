/*
 * Declares the contract for the main match list: the presenter sets up the SmartRefreshLayout,
 * RecyclerView and week-day RadioGroup handed to it, requests event lists and owns the
 * AdapterEvents, while the View opens an event's detail page and ends refresh or load-more.
 */
package com.zentafen.contract;

import android.widget.RadioGroup;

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
public interface Contract4MatchMain {

    interface View extends BaseView{
        void jumpToDetailPage(EventEntity item);
        void finishLoadMore();
        void finishRefresh();
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * The listener comes from the caller, so refresh and load-more events reach it rather than
         * the presenter.
         */
        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener loadMoreListener);

        public abstract void initRecyclerView(RecyclerView recyclerView);

        /**
         * Parameters are given as a LinkedHashMap, which keeps their insertion order.
         */
        public abstract void reqEventList(LinkedHashMap<String, String> params);

        public abstract AdapterEvents getEventsAdapter();

        public abstract void initWeekDays(RadioGroup radioGroup, RadioGroup.OnCheckedChangeListener onCheckedChangeListener);
    }
}
