/*
 * MVP contract for the currency order list screen. The presenter wires up tabs, the
 * pull-to-refresh layout and the RecyclerView, loads pages into its adapter and confirms pickups.
 * It calls back into the View to end refresh or load-more indicators, scroll to the top, reload,
 * or open an order's detail.
 */
package com.business.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.business.adapter.AdapterCurrencyRecord;
import com.business.data.EntityCurrency;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedHashMap;
import java.util.List;

public interface ContractCurrencyOrder {

    interface View extends BaseView {

        /**
         * Called only for clicked orders whose status is 2.
         */
        void jumpToDetailPage(EntityCurrency entity);

        /**
         * Called after a pickup is confirmed with code 200.
         */
        void refreshList();

        void scrollToTop();

        void finishRefresh();

        void finishLoadMore();

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void setTabsData(TabLayout moreTabs, List<String> orderStates, TabLayout.BaseOnTabSelectedListener onTabSelectedListener);

        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void initRecyclerView(RecyclerView recyclerView);

        /**
         * The map must hold an Integer under "pageNo"; the implementation bumps it after each
         * successful page.
         */
        public abstract void reqOrderList(LinkedHashMap<String, Object> requestParams);

        public abstract AdapterCurrencyRecord getRecordsAdapter();

        public abstract void makeSureTake(String code);

    }
}
