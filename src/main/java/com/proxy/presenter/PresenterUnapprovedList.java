/*
 * Runs the pending-approval list. It pages events into one lazily built adapter, exposes the
 * adapter's checked event ids, and submits an approval request. getApprovalList keeps the integer
 * page cursor in the caller's map, replacing rows on page 1, appending later pages and advancing
 * the cursor only on success. After a successful approval, while a view is attached, it shows a
 * toast, asks the view to refresh itself, and sends two local broadcasts so screens listening for
 * those actions can reload.
 */
package com.proxy.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.utils.StringUtil;
import com.proxy.Contract.ContractUnapprovedList;
import com.proxy.adapter.AdapterEventsUnapproved;
import com.proxy.bean.EntityEvent;
import com.proxy.model.ModelProxyMain;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class PresenterUnapprovedList extends ContractUnapprovedList.Presenter {
    private AdapterEventsUnapproved mAdapterApproval;

    @Override
    public void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener) {
        mRefreshLayout.setDisableContentWhenRefresh(true);//刷新时是否禁止操作内容
        mRefreshLayout.setDisableContentWhenLoading(true);//加载时是否禁止操作内容
        mRefreshLayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        if (null!=listener)mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    @Override
    public void initRecyclerView(RecyclerView unapprovedListRv) {
        unapprovedListRv.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        unapprovedListRv.setAdapter(getApprovalAdapter());
        unapprovedListRv.setItemAnimator(new DefaultItemAnimator());
        getApprovalAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntityEvent>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, EntityEvent data, int position) {
                // Taps pass only the event id to the view and are ignored once the view is
                // detached.
                if (mView!=null)((ContractUnapprovedList.View)mView).jumpToEventDetails(data.getId());
            }
        });
    }

    public AdapterEventsUnapproved getApprovalAdapter(){
        // Shared by the list, the page callbacks and getCheckedEventIds, so the ids read back come
        // from the same adapter the list shows.
        if (mAdapterApproval==null)mAdapterApproval=new AdapterEventsUnapproved(mContext);
        return mAdapterApproval;
    }

    @Override
    public void getApprovalList(Map<String,Object> mParams) {
        // A boxed Integer is required: a missing key or a value of another type throws before the
        // request is made.
        final int pageNo = (int)mParams.get("pageNo");
        mRxManager.add(ModelProxyMain.getApprovalList(mParams)
                .subscribeWith(new ResponseDisposable<BaseListBean<EntityEvent>>(mContext, false) {
                    @Override
                    protected void onSuccess(BaseListBean<EntityEvent> responseList) {
                        if (mView != null){
                            ((ContractUnapprovedList.View)mView).finishLoadMore();
                            ((ContractUnapprovedList.View)mView).finishRefresh();
                        }
                        ArrayList<EntityEvent> events = responseList.getList();
                        // Page 1 replaces the rows, which also drops any checks made on them;
                        // later pages are appended to the existing rows.
                        if (pageNo == 1){
                            getApprovalAdapter().setDataList(events);
                        }else {
                            getApprovalAdapter().addDataList(events);
                        }
                        // For example, after page 1 succeeds the map holds 2. A failed page leaves
                        // the cursor as it was, so the next attempt retries it.
                        mParams.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView != null){
                            ((ContractUnapprovedList.View)mView).finishLoadMore();
                            ((ContractUnapprovedList.View)mView).finishRefresh();
                        }
                    }
                }));
    }

    @Override
    public String getCheckedEventIds() {
        // Delegates to the adapter, so it reflects the checks made on the rows the adapter
        // currently holds.
        return getApprovalAdapter().getCheckedEventId();
    }

    @Override
    public void reqApproval(Map<String, String> mParams) {
        mRxManager.add(ModelProxyMain.eventsApproval(mParams)
                .subscribeWith(new ResponseDisposable<Object>(mContext, false) {
                    @Override
                    protected void onSuccess(Object o) {
                        // The toast, the view refresh and both broadcasts depend on an attached
                        // view; if it is gone, a successful approval has no visible effect and
                        // sends no broadcast.
                        if (mView!=null){
                            ToastUtils.showShortToast(mContext,"审批成功");
                            ((ContractUnapprovedList.View)mView).toRefresh();
                            //发送刷新已审批列表的通知
                            Intent intent = new Intent(Consts.Actions.REFRESH_APPROVED_LIST);
                            // LocalBroadcastManager delivers these intents only to receivers
                            // registered inside this app's process.
                            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                            //发送刷新赛事首页的通知
                            intent=new Intent(Consts.Actions.REFRESH_PROXY_HOME);
                            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // Failures show a toast even without an attached view, and the list is not
                        // refreshed.
                        ToastUtils.showShortToast(mContext, StringUtil.getNoNullStr(msg,"网络错误"));
                    }
                }));
    }
}
