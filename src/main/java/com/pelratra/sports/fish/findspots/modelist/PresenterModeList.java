/*
 * Presenter for the spot list. It owns one AdapterSpots, configures the RecyclerView and
 * SmartRefreshLayout that the fragment passes in, and loads spot pages through
 * ModelFindSpot.getNearbySpots. Each response either replaces or extends the adapter's data,
 * depending on the pageNo in the caller's map. It then writes the next page number back into that
 * same map. Row clicks go back to the view as a spot ID.
 */
package com.pelratra.sports.fish.findspots.modelist;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.RvOnItemClickListener;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.SpotListEntity;
import com.pelratra.sports.fish.findspots.ModelFindSpot;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class PresenterModeList extends ContractSpotsModeList.Presenter {

    private AdapterSpots mSpotsAdapter;

    @Override
    public void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener) {
        refreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        // Content can't be touched while loading, and pull-to-refresh is off. Load-more is allowed
        // even when the first page doesn't fill the screen, so a short list can still ask for
        // more.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        if (listener != null) {
            refreshLayout.setOnRefreshLoadMoreListener(listener);
        }
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // getSpotsAdapter returns the same instance on both calls here, so the click listener
        // lands on the adapter the list actually shows.
        recyclerView.setAdapter(getSpotsAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        getSpotsAdapter().setOnItemClickListener(new RvOnItemClickListener<SpotListEntity>() {
            @Override
            public void onItemClick(View view, int position, SpotListEntity data) {
                if (mView != null)
                    mView.jumpToSpotDetails(data.getId());
            }

            @Override
            public void onItemElClick(View view, int position, SpotListEntity data) {

            }
        });
    }

    @Override
    public AdapterSpots getSpotsAdapter() {
        // Created lazily with no data on first use; later calls return the same adapter.
        if (mSpotsAdapter == null) {
            mSpotsAdapter = new AdapterSpots(mContext, null);
        }
        return mSpotsAdapter;
    }

    @Override
    public void reqNearbySpotList(final Map<String, Object> params, boolean isLoad) {
        // The subscription is added to mRxManager, and isLoad is passed on to ResponseDisposable
        // unchanged.
        mRxManager.add(ModelFindSpot.getNearbySpots(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<SpotListEntity>>(mContext, isLoad) {
                    @Override
                    protected void onSuccess(BaseListBean<SpotListEntity> data) {
                        ArrayList<SpotListEntity> spotList = data.getList();
                        data.getPage();
                        mView.finishLoadMore();
                        mView.finishRefresh();
                        // The cast needs pageNo stored as an Integer, which every put in the
                        // fragment does. Page 1 replaces the rows and any later page appends them;
                        // the counter then moves on, so a page-1 response leaves pageNo at 2.
                        int pageNo = (int) params.get("pageNo");
                        if (pageNo == 1) {
                            getSpotsAdapter().setDataList(spotList);
                        } else {
                            getSpotsAdapter().addDataList(spotList);
                        }
                        params.put("pageNo", ++pageNo);
                    }

                    @Override
                    protected void onFailure(int code, String errMsg) {
                        // On failure pageNo isn't advanced, so the next load-more asks for the
                        // same page.
                        if (mView != null) mView.finishLoadMore();
                    }
                }
                ));
    }
}
