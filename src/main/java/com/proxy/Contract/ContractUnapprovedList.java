/*
 * MVP contract for events awaiting review. The presenter loads the list, submits a review request
 * built from string parameters, and reports the selected events. The view ends its refresh and
 * load-more states and offers toRefresh.
 */
package com.proxy.Contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

public interface ContractUnapprovedList {

    interface View extends BaseView {

        void finishRefresh();//刷新

        void finishLoadMore();//加载

        void jumpToEventDetails(int pattern);//赛事详情

        void toRefresh();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void initRecyclerView(RecyclerView mRecyclerView);

        public abstract void getApprovalList(Map<String, Object> map);//获取待审核列表

        public abstract void reqApproval(Map<String, String> map);//发起审核

        /**
         * Returns a single String rather than a list, so several selected ids share one String.
         */
        public abstract String getCheckedEventIds();//选中的赛事数据
    }
}
