/*
 * Shows one list of orders with status "3" under an outbound-records title, with pull-to-refresh
 * and load-more but no tabs. It uses the same presenter and view contract as the tabbed order
 * list, keeping a private parameter map with paging keys and a fixed status. Nothing in this
 * fragment writes status except initTab, so every later refresh or page load reuses "3". Several
 * contract callbacks are no-ops here because this screen has no actions for them.
 */
package com.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.business.R;
import com.business.contract.ContractCurrencyOrder;
import com.business.data.EntityCurrency;
import com.business.presenter.PresenterCurrencyOrder;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.widget.JudgeNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedHashMap;

public class FragmentListCurrencyedList extends BaseFragment<PresenterCurrencyOrder>
        implements ContractCurrencyOrder.View {


    /**
     * Request parameters for this list; status is set once in initTab and kept for the fragment's
     * lifetime.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mList;
    private JudgeNestedScrollView mScrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_currencyed_list;
    }

    @Override
    protected PresenterCurrencyOrder setPresenter() {
        return new PresenterCurrencyOrder();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        // initTab runs before the refresh layout and the list are looked up, so the first order
        // request is sent before those views exist.
        initTab();
        initRefreshLayout();
        initRvExchangeRecords();

    }

    private void initTab() {

        // With no tabs, this step fixes the status to "3" and asks for page 1 of 10 straight away.
        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
        mParams.put("status", "3");
        mPresenter.reqOrderList(mParams);
    }

    private void initRvExchangeRecords() {
        mList = mView.findViewById(R.id.id_recycler_view_in_currencyed_list);
        mPresenter.initRecyclerView(mList);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets page 1 and size 10 again but leaves status untouched, so the "3" from initTab
        // stays.
        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
    }

    private void initRefreshLayout() {
        mScrollView = mView.findViewById(R.id.id_scroll_view_incurrencyed_list);
        //下拉刷新控件
        mRefreshLayout = mView.findViewById(R.id.id_refresh_layout_incurrcyed);

        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the map unchanged, so the page loaded is whatever pageNo the map holds at
                // that moment.
                mPresenter.reqOrderList(mParams);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with the fixed status "3".
                mParams.put("pageNo", 1);
                mPresenter.reqOrderList(mParams);
            }
        });
    }

    private void initTitle() {
        LinearLayout idTitleInList = mView.findViewById(R.id.id_title_in_list_currencyed);
        idTitleInList.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back removes this fragment from the stack.
                pop();
            }
        });

        TextView idTitleText = idTitleInList.findViewById(R.id.id_title_text);
        idTitleText.setText("出库记录");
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
        // Resets the nested scroll view, the refresh layout offset and the list position together,
        // so the view ends at the top whichever one has scrolled.
        mScrollView.smoothScrollTo(0, 0);
        mRefreshLayout.scrollTo(0, 0);
        mList.scrollToPosition(0);

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void jumpToDetailPage(EntityCurrency itemEntity) {

    }
}
