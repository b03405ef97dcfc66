/*
 * MVP contract for the exchange-records screen. The presenter sets up the tabs, the refresh layout
 * and the order list, and requests pages of exchange orders. The view is told to finish refresh or
 * load-more, to scroll to the top, or to open one order's detail.
 */
package com.fendaro.points_market.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.points_market.data.EntityExchangeOrder;
import com.fendaro.points_market.ui.AdapterExchangeRecord;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedHashMap;
import java.util.List;

public interface ContractExchangeRecords {
    interface View extends BaseView {
        void scrollToTop();

        void jumpToDetailPage(EntityExchangeOrder order);

        void finishLoadMore();

        void finishRefresh();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void initRecyclerView(RecyclerView recyclerView);

        public abstract void setTabsData(TabLayout tabLayout, List<String> list, TabLayout.BaseOnTabSelectedListener listener);

        public abstract AdapterExchangeRecord getRecordsAdapter();

        /**
         * The map carries the paging state: PresenterExchangeRecords reads an Integer pageNo from
         * it and writes the next page number back after each successful response.
         */
        public abstract void reqOrderList(LinkedHashMap<String, Object> map);
    }
}
