/*
 * MVP contract for the account screen. The presenter wires the refresh layout and the list, then
 * loads account data and a bill list for parameters given as a map. The view receives an
 * AccountDataEntity and ends its refresh and load-more states.
 */
package com.proxy.Contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.proxy.bean.AccountDataEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

public interface ContractAccountManage {

    interface View extends BaseView {

        void finishRefresh();//刷新

        void finishLoadMore();//加载

        void setAccountData(AccountDataEntity dataEntity);//账户信息
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void initRecyclerView(RecyclerView mRecyclerView);

        public abstract void getProxyAccountData();//获取账户数据

        public abstract void getAccountList(Map<String, Object> map);//获取账单列表
    }
}
