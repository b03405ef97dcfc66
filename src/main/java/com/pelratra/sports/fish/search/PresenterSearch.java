/*
 * Does the work behind the search screen. It sets up the tab bar, the refresh layout and the
 * result list, owns one lazily built adapter per tab, and loads result pages through ModelSearch.
 * Each load method reads pageNo from the map the view passes in and replaces the adapter's rows
 * for page 1 or appends them otherwise. On success it writes the next page number back into that
 * same map. Success and failure both end the view's refresh and load-more indicators, row taps go
 * to the view's jumpTo methods, and each call into the view is skipped when mView is null.
 */
package com.pelratra.sports.fish.search;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PresenterSearch extends ContractSearch.Presenter {

    /**
     * Adapters are created on first request and kept for the presenter's lifetime, so returning to
     * a tab reuses its adapter. Events and activities share an adapter class but use separate
     * instances, so their rows never mix.
     */
    private AdapterSearchSpots mAdapterSpots;
    private AdapterSearchEvents mAdapterEvents;
    private AdapterSearchEvents mAdapterActivities;
    private AdapterSearchCatches mAdapterCatches;

    @Override
    public void setTabsData(TabLayout layout, List<String> mTabsData, TabLayout.BaseOnTabSelectedListener listener) {
        // A null title list returns before the listener is added.
        if (mTabsData == null) return;
        // The listener is registered before any tab is added, so it hears the automatic selection
        // that TabLayout makes when the first tab goes into an empty layout.
        if (listener != null) {
            layout.addOnTabSelectedListener(listener);
        }
        // Existing tabs are cleared first so the bar holds exactly the given titles, in order.
        layout.removeAllTabs();
        for (String t : mTabsData) {
            // Each tab's tag is its own title text.
            layout.addTab(createTab(layout, t, t));
        }
    }

    private TabLayout.Tab createTab(TabLayout layout, String item, Object tag) {
        TabLayout.Tab t = layout.newTab();
        t.setText(item);
        t.setTag(tag);
        return t;
    }

    @Override
    public void initSwipeRefresh(SmartRefreshLayout layout, OnRefreshLoadMoreListener listener) {
        layout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        // Content is disabled while a refresh or load is running, so the list can't be scrolled or
        // tapped mid-request.
        layout.setDisableContentWhenRefresh(true);
        layout.setDisableContentWhenLoading(true);
        layout.setEnableNestedScroll(true);
        layout.setEnableRefresh(true);
        // Load-more can trigger even when the rows don't fill the screen, so a short first page
        // can still be followed by the next one.
        layout.setEnableLoadMoreWhenContentNotFull(true);
        if (listener != null) {
            layout.setOnRefreshLoadMoreListener(listener);
        }
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        // Starts the list as one vertical column; the view replaces this manager on each tab
        // switch.
        int layoutSpanCount = 1;
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(layoutSpanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public AdapterSearchSpots getSpotsAdapter() {
        // Built once. Its click listener forwards the tapped spot to the view only while a view is
        // attached.
        if (mAdapterSpots == null) {
            mAdapterSpots = new AdapterSearchSpots(mContext, null);
            mAdapterSpots.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntitySearchSpot>() {
                @Override
                public void onItemClick(BaseRvAdapter.Holder holder, EntitySearchSpot spot, int index) {
                    if (mView != null) {
                        ((ContractSearch.View) mView).jumpToSpotDetail(spot);
                    }
                }
            });
        }
        return mAdapterSpots;
    }

    @Override
    public AdapterSearchEvents getEventsAdapter() {
        if (mAdapterEvents == null) {
            mAdapterEvents = new AdapterSearchEvents(mContext, null);
            mAdapterEvents.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntitySearchEvent>() {
                @Override
                public void onItemClick(BaseRvAdapter.Holder holder, EntitySearchEvent event, int index) {
                    if (mView != null) {
                        ((ContractSearch.View) mView).jumpToEventDetail(event);
                    }
                }
            });
        }
        return mAdapterEvents;
    }

    @Override
    public AdapterSearchEvents getActivitiesAdapter() {
        // A separate instance from mAdapterEvents, so activities keep their own rows, and taps
        // here go to jumpToActivityDetail.
        if (mAdapterActivities == null) {
            mAdapterActivities = new AdapterSearchEvents(mContext, null);
            mAdapterActivities.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntitySearchEvent>() {
                @Override
                public void onItemClick(BaseRvAdapter.Holder holder, EntitySearchEvent event, int index) {
                    if (mView != null) {
                        ((ContractSearch.View) mView).jumpToActivityDetail(event);
                    }
                }
            });
        }
        return mAdapterActivities;
    }

    @Override
    public AdapterSearchCatches getCatchesAdapter() {
        if (mAdapterCatches == null) {
            mAdapterCatches = new AdapterSearchCatches(mContext, null);
            mAdapterCatches.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<CatchesEntity>() {
                @Override
                public void onItemClick(BaseRvAdapter.Holder holder, CatchesEntity entity, int index) {
                    if (mView != null) {
                        ((ContractSearch.View) mView).jumpToCatchesDetail(entity);
                    }
                }
            });
        }
        return mAdapterCatches;
    }

    @Override
    public void getSpotsList(Map<String, Object> params) {
        // pageNo must be present as an Integer, because the unboxing cast throws on null. It is
        // captured here, so the callback uses the page this request asked for even if the map
        // changes meanwhile.
        int pageNo = (int)params.get("pageNo");
        mRxManager.add(ModelSearch.getSpotsList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<EntitySearchSpot>>(mContext, pageNo==1) {

                    @Override
                    protected void onSuccess(BaseListBean<EntitySearchSpot> result) {
                        // Both indicators are ended because nothing records whether a refresh or a
                        // load-more started this request.
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                        ArrayList<EntitySearchSpot> data = result.getList();
                        // Page 1 replaces the list, and any later page appends to it.
                        if (pageNo==1) {
                            getSpotsAdapter().setDataList(data);
                        } else {
                            getSpotsAdapter().addDataList(data);
                        }
                        // Writes the next page back into the view's map so the next load-more asks
                        // for it. Example: a page-1 search that succeeds leaves pageNo at 2, and a
                        // load-more then fetches page 2 and leaves 3.
                        params.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // pageNo is left unchanged on failure, so the next load-more requests the
                        // same page again.
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                    }

                }));
    }


    /**
     * Same flow as getSpotsList for the events tab, filling mAdapterEvents.
     */
    @Override
    public void getEventList(Map<String, Object> params) {
        int pageNo = (int)params.get("pageNo");
        mRxManager.add(ModelSearch.getEventList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<EntitySearchEvent>>(mContext, pageNo==1) {

                    @Override
                    protected void onSuccess(BaseListBean<EntitySearchEvent> result) {
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                        ArrayList<EntitySearchEvent> data = result.getList();
                        if (pageNo==1) {
                            getEventsAdapter().setDataList(data);
                        } else {
                            getEventsAdapter().addDataList(data);
                        }
                        params.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                    }

                }));
    }

    /**
     * Same flow for activities. Rows go to the activities adapter, not the events one, even though
     * both hold EntitySearchEvent.
     */
    @Override
    public void getActivityList(Map<String, Object> params) {
        int pageNo = (int)params.get("pageNo");
        mRxManager.add(ModelSearch.getActivityList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<EntitySearchEvent>>(mContext, pageNo==1) {

                    @Override
                    protected void onSuccess(BaseListBean<EntitySearchEvent> result) {
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                        ArrayList<EntitySearchEvent> data = result.getList();
                        if (pageNo==1) {
                            getActivitiesAdapter().setDataList(data);
                        } else {
                            getActivitiesAdapter().addDataList(data);
                        }
                        params.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                    }

                }));
    }

    /**
     * Same flow for catches, filling the catches adapter.
     */
    @Override
    public void getCatchesList(Map<String, Object> params) {
        int pageNo = (int)params.get("pageNo");
        mRxManager.add(ModelSearch.getCatchesList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<CatchesEntity>>(mContext, pageNo==1) {

                    @Override
                    protected void onSuccess(BaseListBean<CatchesEntity> result) {
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                        ArrayList<CatchesEntity> data = result.getList();
                        if (pageNo==1) {
                            getCatchesAdapter().setDataList(data);
                        } else {
                            getCatchesAdapter().addDataList(data);
                        }
                        // As in the other loaders, the page counter advances only after a
                        // successful response.
                        params.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView != null) {
                            ((ContractSearch.View) mView).finishLoadMore();
                            ((ContractSearch.View) mView).finishRefresh();
                        }
                    }

                }));
    }
}
