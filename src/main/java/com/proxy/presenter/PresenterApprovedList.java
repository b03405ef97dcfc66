/*
 * Loads the approved-events list page by page into one lazily created adapter and opens event
 * details when a row is tapped. getApprovalList uses the integer pageNo in the caller's map to
 * choose between replacing the rows on page 1 and appending them, then stores the next page number
 * back into that map. The map is therefore the paging state, and the caller must put 1 back into
 * it for a refresh.
 */
package com.proxy.presenter;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.proxy.Contract.ContractApprovedList;
import com.proxy.adapter.AdapterEventsApproved;
import com.proxy.bean.EntityEvent;
import com.proxy.model.ModelProxyMain;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class PresenterApprovedList extends ContractApprovedList.Presenter {
    private AdapterEventsApproved mAdapterApproval;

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
    public void initRecyclerView(RecyclerView approvedListRv) {
        approvedListRv.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        approvedListRv.setAdapter(getApprovalAdapter());
        approvedListRv.setItemAnimator(new DefaultItemAnimator());
        getApprovalAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntityEvent>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, EntityEvent data, int position) {
                // Only the tapped event's id is passed on, and taps do nothing once the view is
                // detached.
                if (mView!=null)((ContractApprovedList.View)mView).jumpToEventDetails(data.getId());
            }
        });
    }

    public AdapterEventsApproved getApprovalAdapter(){
        // Lazily built, so initRecyclerView and the load callbacks end up with the same adapter
        // whichever runs first.
        if (mAdapterApproval==null)mAdapterApproval=new AdapterEventsApproved(mContext);
        return mAdapterApproval;
    }

    @Override
    public void getApprovalList(Map<String,Object> mParams) {
        // Must be a boxed Integer: a missing key fails on unboxing and a string value fails the
        // cast.
        final int pageNo = (int)mParams.get("pageNo");
        mRxManager.add(ModelProxyMain.getApprovalList(mParams)
                .subscribeWith(new ResponseDisposable<BaseListBean<EntityEvent>>(mContext, false) {
            @Override
            protected void onSuccess(BaseListBean<EntityEvent> responseList) {
                // Both spinners are stopped whichever gesture started the load, so the callback
                // does not need to know whether it was a refresh or a load-more.
                if (mView != null){
                    ((ContractApprovedList.View)mView).finishLoadMore();
                    ((ContractApprovedList.View)mView).finishRefresh();
                }
                ArrayList<EntityEvent> events = responseList.getList();
                if (pageNo == 1){
                    getApprovalAdapter().setDataList(events);
                }else {
                    getApprovalAdapter().addDataList(events);
                }
                // Advances only on success; for example, a completed page 2 leaves 3 in the map.
                // On failure the number stays, so the next attempt repeats the page.
                mParams.put("pageNo", pageNo+1);
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null){
                    ((ContractApprovedList.View)mView).finishLoadMore();
                    ((ContractApprovedList.View)mView).finishRefresh();
                }
            }
        }));
    }
}
