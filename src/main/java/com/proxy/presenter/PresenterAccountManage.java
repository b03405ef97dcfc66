/*
 * Drives the account management screen. It sets up the pull-to-refresh layout and a vertical list,
 * loads paged account records into a single lazily built adapter, and fetches one summary object
 * for the view. getAccountList reads the page number from the caller's map, replaces the list on
 * page 1 and appends otherwise, then writes the next page back into that same map, so the map
 * carries the paging state between calls. Both spinners are stopped on every response, success or
 * failure, while a view is attached.
 */
package com.proxy.presenter;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.proxy.Contract.ContractAccountManage;
import com.proxy.adapter.AdapterAccountList;
import com.proxy.bean.AccountDataEntity;
import com.proxy.bean.AccountListEntity;
import com.proxy.model.ModelProxyMain;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PresenterAccountManage extends ContractAccountManage.Presenter {
    /**
     * Created on first use and then shared by the list view and every page callback. Assigning a
     * second instance would send loaded pages to an adapter that is not on screen.
     */
    private AdapterAccountList mAccountListAdapter;
    public AdapterAccountList getAccountListAdapter(){
        if (mAccountListAdapter==null)mAccountListAdapter=new AdapterAccountList(mContext,null);
        return mAccountListAdapter;
    }

    @Override
    public void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener) {
        mRefreshLayout.setDisableContentWhenRefresh(true);//刷新时是否禁止操作内容
        mRefreshLayout.setDisableContentWhenLoading(true);//加载时是否禁止操作内容
        mRefreshLayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // A null listener keeps whatever listener the layout already had, while all the settings
        // above still apply.
        if (null!=listener)mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    @Override
    public void initRecyclerView(RecyclerView accountRv) {
        accountRv.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        accountRv.setAdapter(getAccountListAdapter());
        accountRv.setItemAnimator(new DefaultItemAnimator());
        getAccountListAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<AccountListEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, AccountListEntity data, int position) {
            }
        });
    }

    @Override
    public void getAccountList(Map<String,Object> mPara) {

        // Captured before the request so the callback knows which page it asked for. The value
        // must be a boxed Integer: a missing key throws NullPointerException on unboxing, and
        // another type throws ClassCastException.
        final int pageNo = (int)mPara.get("pageNo");
        mRxManager.add(
                ModelProxyMain.getAccountList(mPara)
                .subscribeWith(new ResponseDisposable<BaseListBean<AccountListEntity>>(mContext, false) {
                    @Override
                    protected void onSuccess(BaseListBean<AccountListEntity> responseList) {
                        if (mView != null){
                            ((ContractAccountManage.View)mView).finishLoadMore();
                            ((ContractAccountManage.View)mView).finishRefresh();
                        }
                        ArrayList<AccountListEntity> events = responseList.getList();
                        // Page 1 means a fresh load or a pull-to-refresh, so the old rows are
                        // dropped. Any other page is appended; for example, pageNo 3 adds its rows
                        // after pages 1 and 2.
                        if (pageNo == 1){
                            getAccountListAdapter().setDataList(events);
                        }else {
                            getAccountListAdapter().addDataList(events);
                        }
                        // Only a successful page advances the cursor: after page 1 the map holds
                        // 2, after page 2 it holds 3. A failed request leaves it unchanged, so the
                        // next load-more retries the same page.
                        mPara.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView != null){
                            ((ContractAccountManage.View)mView).finishLoadMore();
                            ((ContractAccountManage.View)mView).finishRefresh();
                        }
                    }
                }));
    }

    @Override
    public void getProxyAccountData() {
        // The summary request carries no parameters, and on failure setAccountData is not called.
        LinkedHashMap<String, String> para = new LinkedHashMap<>();
        mRxManager.add(ModelProxyMain.getProxyAccountData(para)
                .subscribeWith(new ResponseDisposable<AccountDataEntity>(mContext, false) {
            @Override
            protected void onSuccess(AccountDataEntity accountDataEntity) {
                if (mView != null)((ContractAccountManage.View)mView).setAccountData(accountDataEntity);
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }));
    }
}
