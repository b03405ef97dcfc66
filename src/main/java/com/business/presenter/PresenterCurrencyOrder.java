/*
 * Presenter for the currency order screen, driving a paged list of exchange records through one
 * lazily built AdapterCurrencyRecord. The View hands in its TabLayout, SmartRefreshLayout and
 * RecyclerView to be set up. reqOrderList fetches a page using a parameter map the caller keeps
 * and reuses. The first page replaces the adapter data and later pages are appended, with pageNo
 * advanced in that map after each success. makeSureTake confirms a pickup and asks the View to
 * reload. getDetail swaps the list for a single detailed order.
 */
package com.business.presenter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.R;
import com.business.adapter.AdapterCurrencyRecord;
import com.business.contract.ContractCurrencyOrder;
import com.business.data.EntityCurrency;
import com.business.data.EntityOrderDetail;
import com.business.server.ServerCurrencyOrder;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4Base;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PresenterCurrencyOrder extends ContractCurrencyOrder.Presenter {

    /**
     * Tab label constants for the unexchanged and exchanged states.
     */
    public static final String TAB_UMCurrency = "未兑换";
    public static final String TAB_currencyed = "已兑换";
    /**
     * Built on first use by getRecordsAdapter; the list, paging and detail calls all share this
     * one instance.
     */
    private AdapterCurrencyRecord mAdapterEvents;
    private ServerCurrencyOrder mServer;

    public PresenterCurrencyOrder() {
        mServer = new ServerCurrencyOrder();
    }

    @Override
    public void setTabsData(TabLayout moreTabs, List<String> orderStates, TabLayout.BaseOnTabSelectedListener onTabSelectedListener) {
        // A null state list leaves the tabs and listeners untouched.
        if (orderStates == null) {
            return;
        }
        if (onTabSelectedListener != null) {
            // The listener is registered before tabs are rebuilt, so it also sees the selection
            // TabLayout makes when the first tab is added to an empty layout.
            moreTabs.addOnTabSelectedListener(onTabSelectedListener);
        }
        moreTabs.removeAllTabs();
        for (String data : orderStates) {
            // Each tab's text and tag are both the state string, so a listener can read the state
            // from the tag.
            moreTabs.addTab(createTab(moreTabs, data, data));
        }
    }

    private TabLayout.Tab createTab(TabLayout moreTabs, String value, Object tag) {
        TabLayout.Tab tab = moreTabs.newTab();
        tab.setText(value);
        tab.setTag(tag);
        return tab;
    }

    @Override
    public void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener) {
        //启用刷新
        refreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        // Content stays non-interactive during refresh and load-more, so item clicks cannot land
        // while data is being replaced.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableRefresh(true);
        // Load-more may trigger even when a page does not fill the screen, for example a first
        // page of only three items.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        if (listener != null) {
            refreshLayout.setOnRefreshLoadMoreListener(listener);
        }
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(getRecordsAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Clicks on an order whose orderStatus is not 2 do nothing.
        getRecordsAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntityCurrency>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, EntityCurrency entity, int position) {
                if (mView != null && entity.getOrderStatus() == 2) {
                    mView.jumpToDetailPage(entity);
                }
            }
        });
    }

    @Override
    public AdapterCurrencyRecord getRecordsAdapter() {
        if (mAdapterEvents == null) {
            mAdapterEvents = new AdapterCurrencyRecord(mContext);
        }
        return mAdapterEvents;
    }

    @Override
    public void reqOrderList(final LinkedHashMap<String, Object> requestParams) {
        // Unboxing assumes an Integer under "pageNo". A missing key throws NullPointerException
        // and a Long throws ClassCastException before any request is made.
        final int pageNo = (int) requestParams.get("pageNo");
        // The second argument is true only when loading the first page.
        ResponseDisposable<BaseListBean<EntityCurrency>> responseDisposable = new ResponseDisposable<BaseListBean<EntityCurrency>>(mContext, pageNo == 1) {
            @Override
            protected void onSuccess(BaseListBean<EntityCurrency> entityCoveredRecord4MoreState) {
                ArrayList<EntityCurrency> list = entityCoveredRecord4MoreState.getList();
                entityCoveredRecord4MoreState.getPage();
                // Both indicators are closed on every success, so one handler serves
                // pull-to-refresh and load-more alike.
                mView.finishLoadMore();
                mView.finishRefresh();
                // Page 1 replaces the adapter data and jumps back to the top; later pages are
                // appended.
                if (pageNo == 1) {
                    mView.scrollToTop();
                    getRecordsAdapter().setDataList(list);
                } else {
                    getRecordsAdapter().addDataList(list);
                }
                // The caller's map now points at the next page; with pageNo 3 it becomes 4. A
                // failure leaves it unchanged, so the next call retries that same page.
                requestParams.put("pageNo", pageNo + 1);
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) {
                    mView.finishLoadMore();
                    mView.finishRefresh();
                }
            }
        };

        // The same map instance is sent to the server and then mutated by onSuccess.
        Disposable disposable = mServer.getCurrencyOrderList(requestParams).subscribeWith(responseDisposable);
        mRxManager.add(disposable);
    }

    @Override
    public void makeSureTake(String code) {
        Disposable disposable = mServer.makeSureTake(code).subscribeWith(new ResponseDisposable<Entity4Base>(mContext, false) {
            @Override
            protected void onSuccess(Entity4Base ndata) {
                if (ndata != null) {
                    int code = ndata.getCode();
                    if (code == 200) {
                        ToastUtils.showLongToast(mContext, "提货成功");
                        if (mView != null) {
                            mView.refreshList();
                        }
                    } else {
                        ToastUtils.showLongToast(mContext, ndata.getMessage());
                    }
                } else {
                    ToastUtils.showLongToast(mContext, "提货失败，请重试");
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Network and parse failures show the same retry toast as a null body.
                ToastUtils.showLongToast(mContext, "提货失败，请重试");
            }
        });
        mRxManager.add(disposable);
    }

    /**
     * Fetches one order by code and, on a 200 response, replaces the whole adapter content with
     * that single entry. The entry is marked with setWhere(1) first. A null body, non-200 code or
     * null data each toast a query failure.
     */
    public void getDetail(String code) {
        ResponseDisposable<EntityOrderDetail> responseDisposable = new ResponseDisposable<EntityOrderDetail>(mContext, false) {

            @Override
            protected void onSuccess(EntityOrderDetail BaseBean) {
                if (BaseBean != null) {
                    int code = BaseBean.getCode();
                    if (code == 200) {
                        EntityCurrency data = BaseBean.getData();
                        if (data != null) {
                            data.setWhere(1);
                            ArrayList<EntityCurrency> list = new ArrayList<>();
                            list.add(data);
                            getRecordsAdapter().setDataList(list);
                        } else {
                            ToastUtils.showLongToast(mContext, "查询失败，请重试");
                        }
                    } else {
                        ToastUtils.showLongToast(mContext, "查询失败，请重试");
                    }
                } else {
                    ToastUtils.showLongToast(mContext, "查询失败，请重试");
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                ToastUtils.showLongToast(mContext, "查询错误");
            }
        };
        // getOrderDetail is called statically on ServerCurrencyOrder, not through mServer.
        Disposable disposable = ServerCurrencyOrder.getOrderDetail(code).subscribeWith(responseDisposable);
        mRxManager.add(disposable);
    }

}
