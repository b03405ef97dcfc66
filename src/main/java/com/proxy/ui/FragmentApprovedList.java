/*
 * Approved tab of the events-approval pager: a paged list of events that the presenter loads and
 * binds to the recycler view. A parameter map is seeded once in initData. Refresh, and a local
 * broadcast telling the list to refresh, both reset it to page 1, while load-more resends it
 * unchanged. Tapping an item opens the event detail screen through the parent
 * FragmentEventsApproval. The broadcast receiver is registered in initView and unregistered in
 * onDestroyView, so it lives only as long as the view does.
 */
package com.proxy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.proxy.Contract.ContractApprovedList;
import com.proxy.R;
import com.proxy.presenter.PresenterApprovedList;
import com.proxy.routerImp.RouterImp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedHashMap;

public class FragmentApprovedList extends BaseFragment<ContractApprovedList.Presenter> implements ContractApprovedList.View {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvApprovedList;
    /**
     * The request parameters, shared by the first load, refresh, load-more and broadcast-driven
     * reloads.
     */
    private LinkedHashMap<String,Object> mParams = new LinkedHashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_approved_list;
    }

    @Override
    protected ContractApprovedList.Presenter setPresenter() {
        return new PresenterApprovedList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
        // Registered with the view so that a refresh broadcast cannot reach this fragment once its
        // view is gone.
        registerReceiver();
    }

    private void initRecyclerView() {
        mRvApprovedList                 = (RecyclerView) mView.findViewById(R.id.rv_approved_list);
        mPresenter.initRecyclerView(mRvApprovedList);
    }

    private void initRefreshLayout() {
        mRefreshLayout                  = mView.findViewById(R.id.refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more leaves pageNo as it is.
                mPresenter.getApprovalList(mParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mParams.put("pageNo",1);
                mPresenter.getApprovalList(mParams);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mParams.put("pageNo",1);
        mParams.put("pageSize",10);
        // Fixed filter values sent with every request for this tab.
        mParams.put("type",2);
        mParams.put("status","2");
        mPresenter.getApprovalList(mParams);
    }

    /**
     * Reloads from page 1. The receiver calls this when the approved list should change.
     */
    public void toRefresh(){
        mParams.put("pageNo",1);
        mPresenter.getApprovalList(mParams);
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

    /**
     * Casts the parent to FragmentEventsApproval, so this fragment must be hosted by that pager,
     * which creates it with its child fragment manager. The event id is passed on as a string.
     */
    @Override
    public void jumpToEventDetails(int eventId) {
        ((FragmentEventsApproval) getParentFragment()).start(RouterImp.mService4Home.goToEventFragment(eventId + "", 2, 2), 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in initView.
        unRegisterReceiver();
    }

    /**
     * Created as a field so that registering and unregistering both use the same instance.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the refresh action is handled; other actions are ignored.
            if (Consts.Actions.REFRESH_APPROVED_LIST.equals(action)) {
                toRefresh();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Consts.Actions.REFRESH_APPROVED_LIST);
        // The broadcast is local, so only senders within this app process can reach this receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, mFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }
}
