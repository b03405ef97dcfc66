/*
 * Drives the catches list: it sets up the refresh layout and a two-column grid backed by one
 * lazily created adapter, and loads pages through ModelFishingSpots. Each response either replaces
 * or extends the adapter's data, depending on the page that was requested. It then stores the next
 * page number in the caller's map, so the following load-more continues from there. Success and
 * failure both stop the view's refresh and load-more animations.
 */
package com.pelratra.sports.fish.catchesmore;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.fragment.ModelFishingSpots;
import com.pelratra.sports.fish.search.AdapterSearchCatches;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class PresenterCatchesList extends ContractCatchesList.Presenter {

    private AdapterSearchCatches mCatchesAdapter;


    @Override
    public AdapterSearchCatches getCatchesAdapter() {
        // Created on first use, so initCatchesRecyclerView and the response handlers all work on
        // the same adapter instance.
        if (mCatchesAdapter == null) {
            mCatchesAdapter = new AdapterSearchCatches(mContext, null);
        }
        return mCatchesAdapter;
    }

    @Override
    public void reqCatchesList(Map<String, Object> params) {
        // Read once before the request, so the reply is judged by the page it asked for. The map
        // must hold an Integer under pageNo, or the unboxing cast throws.
        int pageNo = (int) params.get("pageNo");
        mRxManager.add(ModelFishingSpots.getCatches(params).subscribeWith(new ResponseDisposable<BaseListBean<CatchesEntity>>(mContext, false) {
            @Override
            protected void onSuccess(BaseListBean<CatchesEntity> data) {
                ArrayList<CatchesEntity> list = data.getList();
                data.getPage();

                mView.finishLoadMore();
                mView.finishRefresh();

                // Example: a refresh sends pageNo 1, so the list is replaced and the map gets 2.
                // The next load-more sends 2, appends, and the map gets 3.
                if (pageNo == 1) {
                    getCatchesAdapter().setDataList(list);
                }else {
                    getCatchesAdapter().addDataList(list);
                }
                params.put("pageNo", pageNo +1);

            }

            @Override
            protected void onFailure(int code, String msg) {
                // pageNo is not advanced on failure, so the next load-more retries the same page.
                if (mView != null) {
                    mView.finishLoadMore();
                    mView.finishRefresh();
                }
            }

        }));
    }

    @Override
    public void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener loadMoreListener) {
        mRefreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableNestedScroll(true);
        mRefreshLayout.setEnableRefresh(true);
        // Lets load-more fire even when the items shown do not fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true); //是否在加载完成时滚动列表显示新的内容
        if (loadMoreListener != null) {
            mRefreshLayout.setOnRefreshLoadMoreListener(loadMoreListener);
        }
    }

    @Override
    public void initCatchesRecyclerView(RecyclerView mRvFinishCatches) {
        mRvFinishCatches.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        mRvFinishCatches.setAdapter(getCatchesAdapter());
        mRvFinishCatches.setItemAnimator(new DefaultItemAnimator());

        getCatchesAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<CatchesEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, CatchesEntity catchesEntity, int position) {
                if (mView != null) {
                    mView.jumpToCatchDetailPage(catchesEntity);
                }
            }
        });
    }


}
