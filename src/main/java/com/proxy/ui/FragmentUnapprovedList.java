/*
 * Shows a refreshable, pageable list of items awaiting approval and lets the user approve or
 * reject the checked ones in one batch. The presenter owns the list, its selection and all
 * requests, while this view keeps the query parameters in mParams and controls the refresh layout.
 * initView wires the buttons, refresh layout, list and a local broadcast receiver, and initData
 * loads the first page. A REFRESH_UNAPPROVED_LIST broadcast or a pull-to-refresh reloads from page
 * 1, and the receiver is removed again in onDestroyView.
 */
package com.proxy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.proxy.Contract.ContractUnapprovedList;
import com.proxy.R;
import com.proxy.presenter.PresenterUnapprovedList;
import com.proxy.routerImp.RouterImp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.LinkedHashMap;

/**
 * 待审批事件列表
 */
public class FragmentUnapprovedList
        extends BaseFragment<ContractUnapprovedList.Presenter>
        implements ContractUnapprovedList.View {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvUnapprovedList;
    /**
     * One shared query map for first load, refresh and load-more; initData fills it and toRefresh
     * only changes pageNo.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private TextView                      mTvApproveYes;
    private TextView                      mTvApproveNo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unapproved_list;
    }

    @Override
    protected ContractUnapprovedList.Presenter setPresenter() {
        return new PresenterUnapprovedList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvApproveYes = mView.findViewById(R.id.tv_approve_yes);
        mTvApproveNo  = mView.findViewById(R.id.tv_approve_no);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter supplies the checked ids as one string; an empty string means
                // nothing is selected, so no request is sent.
                String checkedEventIds = mPresenter.getCheckedEventIds();
                if (TextUtils.isEmpty(checkedEventIds)) {
                    ToastUtils.showShortToast(mContext, "请至少选择一条");
                    return;
                }
                int id = v.getId();
                // Both buttons send the same request and differ only in status: "2" for the yes
                // button and "3" for the no button.
                if (R.id.tv_approve_yes == id) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("eventId", checkedEventIds);
                    params.put("status", "2");
                    mPresenter.reqApproval(params);
                } else if (R.id.tv_approve_no == id) {
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("eventId", checkedEventIds);
                    params.put("status", "3");
                    mPresenter.reqApproval(params);
                }
            }
        }, mTvApproveYes, mTvApproveNo);
        initRefreshLayout();
        initRecyclerView();
        registerReceiver();
    }

    private void initRecyclerView() {
        mRvUnapprovedList = mView.findViewById(R.id.rv_unapproved_list);
        mPresenter.initRecyclerView(mRvUnapprovedList);
    }

    private void initRefreshLayout() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends mParams as they are; this fragment changes pageNo only when it
                // resets it to 1 in toRefresh.
                mPresenter.getApprovalList(mParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                toRefresh();
            }
        });
    }

    @Override
    public void toRefresh() {
        // Resetting only pageNo keeps pageSize, type and status from initData, so a refresh asks
        // for the same filter from the first page.
        mParams.put("pageNo", 1);
        mPresenter.getApprovalList(mParams);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // First query: page 1, 10 items per page, type 2 and status "1".
        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
        mParams.put("type", 2);
        mParams.put("status", "1");
        mPresenter.getApprovalList(mParams);
    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        FragmentUnapprovedList.this.mRefreshLayout.requestLayout();
    }

    /**
     * Casts the parent fragment to FragmentEventsApproval, so this fragment works only when it is
     * hosted there; the int id is passed on as a string.
     */
    @Override
    public void jumpToEventDetails(int id) {
        ((FragmentEventsApproval) getParentFragment()).start(RouterImp.mService4Home.goToEventFragment(id + "", 2, 1), 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in initView, so each new view holds exactly
        // one receiver.
        unRegisterReceiver();
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action triggers a reload; any other action reaching the receiver is
            // ignored.
            if (Consts.Actions.REFRESH_UNAPPROVED_LIST.equals(action)) {
                toRefresh();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Actions.REFRESH_UNAPPROVED_LIST);
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }
}
