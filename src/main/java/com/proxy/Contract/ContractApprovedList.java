/*
 * MVP contract for a list of reviewed events. The presenter sets up the refresh layout and list
 * and loads entries from a parameter map. The view closes its refresh or load-more state and opens
 * an event's details by id.
 */
package com.proxy.Contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

public interface ContractApprovedList {

    interface View extends BaseView {

        void finishRefresh();//刷新

        void finishLoadMore();//加载

        void jumpToEventDetails(final int eventId);//跳转到活赛详情
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void initRecyclerView(RecyclerView mRecyclerView);

        public abstract void getApprovalList(Map<String, Object> map);//获取待审核列表
    }
}
