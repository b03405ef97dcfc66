/*
 * Drives the exchange-records list. setTabsData fills the tab bar and initRefreshLayout configures
 * pull-to-refresh. initRecyclerView binds one lazily created adapter. reqOrderList loads a page of
 * orders into that same adapter: page 1 replaces the list and later pages append to it. The
 * caller's parameter map holds the page cursor, which the success callback moves forward.
 */
package com.fendaro.points_market.presenter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractExchangeRecords;
import com.fendaro.points_market.data.EntityExchangeOrder;
import com.fendaro.points_market.server.Server4PointMarket;
import com.fendaro.points_market.ui.AdapterExchangeRecord;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PresenterExchangeRecords extends ContractExchangeRecords.Presenter {
    /**
     * Labels for the all, unpaid and paid tabs.
     */
    public static final String TAB_ALL = "全部";
    public static final String TAB_UMPAYED = "未支付";
    public static final String TAB_PAYED = "已支付";
    /**
     * Created on first use by getRecordsAdapter, so initRecyclerView and reqOrderList share one
     * instance.
     */
    private AdapterExchangeRecord mAdapterEvents;

    @Override
    public void setTabsData(TabLayout tabLayout, List<String> list, TabLayout.BaseOnTabSelectedListener listener) {
        // A null list leaves both the tabs and the listeners unchanged.
        if (list == null)
            return;
        // The listener is registered before the tabs are rebuilt, so it also receives the
        // selection of the first tab, which TabLayout selects automatically when a tab is added to
        // an empty bar.
        if (listener != null)
            tabLayout.addOnTabSelectedListener(listener);
        tabLayout.removeAllTabs();
        for (String str : list) {
            // Text and tag are the same string, so a listener can read the label from either.
            tabLayout.addTab(createTab(tabLayout, str, str));
        }
    }

    private TabLayout.Tab createTab(TabLayout tabLayout, String str, Object obj) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(str);
        tab.setTag(obj);
        return tab;
    }

    /**
     * The listener is optional; without one, the refresh and load-more gestures still show but
     * nothing reacts to them.
     */
    public void initRefreshLayout(SmartRefreshLayout smartRefreshLayout, OnRefreshLoadMoreListener listener) {
        smartRefreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));//全局设置主题颜色
        smartRefreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        smartRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        smartRefreshLayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        smartRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        if (listener != null)
            smartRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    public void initRecyclerView(RecyclerView rvEvents) {
        rvEvents.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Uses getRecordsAdapter so the list shows the same adapter that reqOrderList fills.
        rvEvents.setAdapter(getRecordsAdapter());
        rvEvents.setItemAnimator(new DefaultItemAnimator());
        // A tap forwards the bound order to the view, if a view is attached.
        getRecordsAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntityExchangeOrder>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, EntityExchangeOrder bean, int position) {
                if (mView != null)
                    mView.jumpToDetailPage(bean);
            }
        });
    }

    @Override
    public AdapterExchangeRecord getRecordsAdapter() {
        // mContext must already be set when this is first called, because the adapter keeps the
        // context it was built with.
        if (mAdapterEvents == null) {
            mAdapterEvents = new AdapterExchangeRecord(mContext);
        }
        return mAdapterEvents;
    }


    @Override
    public void reqOrderList(LinkedHashMap<String, Object> params) {
        // pageNo must be present as an Integer: a missing key throws a NullPointerException when
        // it is unboxed, and any other type throws a ClassCastException.
        int pageNo = (int) params.get("pageNo");
        mRxManager.add(Server4PointMarket.getExchangeOrderList(params).subscribeWith(new ResponseDisposable<BaseListBean<EntityExchangeOrder>>(mContext, pageNo == 1) {
            @Override
            protected void onSuccess(BaseListBean<EntityExchangeOrder> beanBaseListBean) {
                ArrayList<EntityExchangeOrder> list = beanBaseListBean.getList();
                beanBaseListBean.getPage();
                if (mView != null) {
                    // Both indicators are finished on every response, so it does not matter
                    // whether a refresh or a load-more started the request.
                    mView.finishLoadMore();
                    mView.finishRefresh();
                }
                // Page 1 means a refresh: the list is replaced and scrolled to the top. Any other
                // page appends to the current rows.
                if (pageNo == 1) {
                    if (mView != null)
                        mView.scrollToTop();
                    getRecordsAdapter().setDataList(list);

                } else {
                    getRecordsAdapter().addDataList(list);
                }
                // The page is advanced from the value read before the request, and only on
                // success. For example, a successful request for page 2 leaves 3 for the next
                // load-more, while a failed request keeps 2 so that page is asked for again.
                params.put("pageNo", pageNo + 1);
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                // On failure only the indicators are stopped, and the rows already shown stay in
                // place.
                if (mView != null) {
                    mView.finishLoadMore();
                    mView.finishRefresh();
                }
            }
        }));
    }
}
