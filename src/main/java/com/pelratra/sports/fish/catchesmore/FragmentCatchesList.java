/*
 * Hosts the paged catches screen, handing list and refresh setup to its presenter and sending one
 * shared parameter map with every request. initView wires the back button, refresh layout and
 * recycler view, and initData then asks for the first page. After each successful load the
 * presenter writes the next page number into the map, so load-more simply resends the map while
 * pull-to-refresh resets it to the first page. The presenter calls back to stop the animations and
 * to open a tapped catch.
 */
package com.pelratra.sports.fish.catchesmore;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.server.Server;

import java.util.LinkedHashMap;

public class FragmentCatchesList extends BaseFragment<ContractCatchesList.Presenter> implements View.OnClickListener,
        ContractCatchesList.View {
    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRvFinishCatches;
    /**
     * Shared with the presenter, which writes the next page number back after each successful
     * response. pageSize is set once in reqFinishCatches and kept across refreshes.
     */
    private LinkedHashMap<String,Object> mCatchesParams = new LinkedHashMap<>();

    public static BaseFragment newInstance() {
        BaseFragment fragment = new FragmentCatchesList();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catches_list;
    }

    @Override
    protected ContractCatchesList.Presenter setPresenter() {
        return new PresenterCatchesList();
    }

    @Override
    protected void initView(Bundle state) {
        initTitleBar();
        initRefreshLayout();
        initFishingSquare();
    }

    @Override
    protected void initData(Bundle state) {
        reqFinishCatches();
    }

    @Override
    public void onClick(android.view.View v) {

    }

    private void initTitleBar(){
        ImageView ivBack = mView.findViewById(R.id.iv_back);

        addOnClickListeners(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (v.getId() == R.id.iv_back) {
                    pop();
                }
            }
        }, ivBack);
    }

    private void initRefreshLayout(){
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is not changed here: after page 1 succeeds the map already holds
                // pageNo 2, so this asks for page 2. A failed request leaves the number unchanged,
                // so the next load-more retries the same page.
                mPresenter.reqCatchesList(mCatchesParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the presenter replace the adapter's data rather than append
                // to it.
                mCatchesParams.put("pageNo",1);
                mPresenter.reqCatchesList(mCatchesParams);
            }
        });
    }

    private void initFishingSquare(){
        mRvFinishCatches = mView.findViewById(R.id.rv_fishing_catches);
        mPresenter.initCatchesRecyclerView(mRvFinishCatches);
    }

    private void reqFinishCatches() {
        // Asks for page 1 with 10 items per page. pageNo must be present before reqCatchesList is
        // called, because the presenter casts it to int.
        mCatchesParams.put("pageNo",1);
        mCatchesParams.put("pageSize",10);
        mPresenter.reqCatchesList(mCatchesParams);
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
    public void jumpToCatchDetailPage(CatchesEntity entity) {
        // The detail page is a web fragment whose address is the article base URL with the catch
        // id appended.
        start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_article+entity.getId()), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
