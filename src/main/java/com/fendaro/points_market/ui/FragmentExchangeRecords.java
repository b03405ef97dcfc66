/*
 * Screen listing the user's points-market exchange orders, paged and filtered by payment status.
 * All request parameters live in one shared map, mParams, which initData seeds with page 1, size
 * 10 and an empty status. The tabs, pull-to-refresh and load-more each edit that map and pass it
 * to the presenter's reqOrderList. The presenter sets up the list, tabs and refresh layout, and
 * calls back through the View methods to end a refresh or load-more, scroll back to the top, or
 * open an order. Tapping an order goes to the confirm-order screen or the order detail screen,
 * depending on its status.
 */
package com.fendaro.points_market.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractExchangeRecords;
import com.fendaro.points_market.data.EntityExchangeOrder;
import com.fendaro.points_market.presenter.PresenterExchangeRecords;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.widget.JudgeNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @description: 商城兑换记录 Fragment
 */
public class FragmentExchangeRecords extends BaseFragment<ContractExchangeRecords.Presenter> implements ContractExchangeRecords.View {

    private JudgeNestedScrollView mScrollView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvExchangeRecords;
    /**
     * Insertion-ordered map sent with every order request; its keys are pageNo, pageSize and
     * status, and each trigger changes it in place.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private TabLayout mTlOrderTabs;
    private TextView mUnPayHint;
    private List<String> mTagsList;

    public static FragmentExchangeRecords newInstance() {
        Bundle args = new Bundle();
        FragmentExchangeRecords fragment = new FragmentExchangeRecords();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ContractExchangeRecords.Presenter setPresenter() {
        return new PresenterExchangeRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_records;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mUnPayHint = mView.findViewById(R.id.id_un_pay_hint);
        initTab();
        initRefreshLayout();
        initRvExchangeRecords();
    }

    private void initRvExchangeRecords() {
        mRvExchangeRecords = mView.findViewById(R.id.rv_goods_order_list);
        mPresenter.initRecyclerView(mRvExchangeRecords);
    }

    private void initRefreshLayout() {
        mScrollView = mView.findViewById(R.id.scroll_view);
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the parameters as they stand; this fragment never advances pageNo itself.
                mPresenter.reqOrderList(mParams);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh goes back to page 1 but keeps the current status filter.
                mParams.put("pageNo", 1);
                mPresenter.reqOrderList(mParams);
            }
        });
    }

    private void initTab() {
        mTlOrderTabs = mView.findViewById(R.id.tl_order_tabs);
        // These labels are matched again in the tab listener, so both places must change together.
        mTagsList = Arrays.asList("全部", "未支付", "已支付");
        mPresenter.setTabsData(mTlOrderTabs, mTagsList, new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String tabName = tab.getText().toString();
                // Each tab maps to a status value: all sends an empty status, unpaid sends "1" and
                // paid sends "2", and any switch goes back to page 1; a label matching none of the
                // three sends no request.
                if ("全部".endsWith(tabName)) {
                    mParams.put("pageNo", 1);
                    mParams.put("status", "");
                    mPresenter.reqOrderList(mParams);
                } else if ("未支付".endsWith(tabName)) {
                    mParams.put("pageNo", 1);
                    mParams.put("status", "1");
                    mPresenter.reqOrderList(mParams);
                } else if ("已支付".endsWith(tabName)) {
                    mParams.put("pageNo", 1);
                    mParams.put("status", "2");
                    mPresenter.reqOrderList(mParams);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab reloads page 1 with the filter unchanged.
                mParams.put("pageNo", 1);
                mPresenter.reqOrderList(mParams);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
        mParams.put("status", "");
    }

    private void initTitle() {
        LinearLayout title = mView.findViewById(R.id.id_goods_order_title);
        View id_back = title.findViewById(R.id.id_back);
        id_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentExchangeRecords.this.pop();
            }
        });
        TextView id_title_text = title.findViewById(R.id.id_title_text);
        id_title_text.setText("兑换记录");
    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void scrollToTop() {
        // Resets the outer scroll view, the refresh container and the list, since each can hold
        // its own scroll offset.
        mScrollView.smoothScrollTo(0, 0);
        mRefreshLayout.scrollTo(0, 0);
        mRvExchangeRecords.scrollToPosition(0);
    }

    @Override
    public void jumpToDetailPage(EntityExchangeOrder entityExchangeOrder) {
        int status = entityExchangeOrder.getStatus();
        // Status 1 opens the confirm-order screen with the order code and receive type; status 2
        // opens the detail screen keyed by the code, passed through StringUtil.getNoNullStr; any
        // other status opens nothing.
        if (status == 1) {
            start(Fragment4MakeSureOrder.newInstance(entityExchangeOrder.getCode(), entityExchangeOrder.getReceiveType(), 20f), 2);
        } else if (status == 2) {
            String orderCode = entityExchangeOrder.getCode();
            FragmentMarketOrderDetail fragment = new FragmentMarketOrderDetail();
            Bundle bundle = new Bundle();
            bundle.putString("arg_order_code", StringUtil.getNoNullStr(orderCode));
            fragment.setArguments(bundle);
            start(fragment, 2);
        }

    }
}
