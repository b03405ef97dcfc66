/*
 * Backs a fishing-spot screen with two lists: hot spots in a vertical linear list and catches in a
 * two-column staggered grid. Each list has one lazily created adapter. The same adapter is used by
 * the init method that attaches it to a RecyclerView and by the request method that fills it, so
 * either can be called first. Requests come from ModelFishingSpots, and their subscriptions are
 * added to the inherited mRxManager. Results go to the adapters or, for banners and item clicks,
 * to the inherited mView. Catches are paged through the caller's map, whose "pageNo" entry is
 * advanced after each successful load.
 */
package com.pelratra.sports.fish.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.adapter.RvOnItemClickListener;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.itemdecoraton.Divider;
import com.pelratra.sports.common.itemdecoraton.DividerBuilder;
import com.pelratra.sports.common.itemdecoraton.RecycleViewItemDecoration;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.bean.SpotListEntity;
import com.pelratra.sports.fish.contract.ContractFishingSpot;
import com.pelratra.sports.fish.findspots.modelist.AdapterSpots;
import com.pelratra.sports.fish.search.AdapterSearchCatches;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class PresenterFishingSpot extends ContractFishingSpot.Presenter{
    /**
     * Created on the first call to getSpotsAdapter and read only through that getter, so it is
     * never null where it is used.
     */
    private AdapterSpots mSpotsAdapter;

    @Override
    public void initHotSpotsRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(getSpotsAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tapping a spot forwards only its id, and nothing happens once mView is null.
        getSpotsAdapter().setOnItemClickListener(new RvOnItemClickListener<SpotListEntity>() {
            @Override
            public void onItemClick(View v, int position, SpotListEntity item) {
                if(mView!=null){
                    mView.jumpToSpotDetails(item.getId());
                }
            }

            @Override
            public void onItemElClick(View v, int position, SpotListEntity item) {
            }
        });
    }

    @Override
    public AdapterSpots getSpotsAdapter() {
        if(mSpotsAdapter==null){
            // Starts with no rows (null list); rows arrive later through setDataList in
            // reqHotSpots.
            mSpotsAdapter = new AdapterSpots(mContext, null);
        }
        return mSpotsAdapter;
    }

    @Override
    public void reqGetBanner(String type) {
        mRxManager.add(ModelFishingSpots.getBanner(type).subscribeWith(new ResponseDisposable<ArrayList<BannerEntity>>(mContext, false) {
            @Override
            protected void onSuccess(ArrayList<BannerEntity> list) {
                if(mView!=null){
                    // A null list is ignored, so the banner keeps whatever it showed before.
                    if(list!=null){
                       mView.setBannerData(list);
                    }
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                if(mView!=null){

                }
            }
        }));
    }

    @Override
    public void reqHotSpots(Map<String, String> map, int pageSize) {
        // Writes the page size into the caller's own map, so that entry stays in the map for later
        // calls too.
        map.put("pageSize", String.valueOf(pageSize));
        mRxManager.add(ModelFishingSpots.getHotSpots(map).subscribeWith(new ResponseDisposable<BaseListBean<SpotListEntity>>(mContext, false) {
            @Override
            protected void onSuccess(BaseListBean<SpotListEntity> baseListBean) {
                ArrayList<SpotListEntity> list = baseListBean.getList();
                baseListBean.getPage();
                // Replaces the whole list on every success; hot spots are not appended page by
                // page.
                getSpotsAdapter().setDataList(list);
            }

            @Override
            protected void onFailure(int code, String message) {
                if(mView!=null){

                }
            }
        }));
    }

    /**
     * Created lazily by getCatchesAdapter, like the spots adapter, and always read through that
     * getter.
     */
    private AdapterSearchCatches mCatchesAdapter;

    @Override
    public AdapterSearchCatches getCatchesAdapter() {
        if(mCatchesAdapter==null){

            mCatchesAdapter = new AdapterSearchCatches(mContext, null);
        }
        return mCatchesAdapter;
    }

    @Override
    public void reqCatchesList(Map<String, Object> map) {
        // The map must hold an Integer under "pageNo": a missing entry throws NullPointerException
        // on unboxing, and another type throws ClassCastException. The value is captured here so
        // the callback knows which page was asked for.
        int pageNo = (int) map.get("pageNo");
        mRxManager.add(ModelFishingSpots.getCatches(map)
                .subscribeWith(new ResponseDisposable<BaseListBean<CatchesEntity>>(mContext,false){
                    @Override
                    protected void onSuccess(BaseListBean<CatchesEntity> baseListBean) {
                        ArrayList<CatchesEntity> list = baseListBean.getList();
                        baseListBean.getPage();
                        // Both indicators are ended, whichever gesture started the request.
                        mView.finishLoadMore();
                        mView.finishRefresh();
                        // Page 1 replaces the grid and any later page appends to it. For example,
                        // pageNo 1 sets the list and stores 2, and the next call with 2 appends
                        // and stores 3.
                        if(pageNo==1){
                            getCatchesAdapter().setDataList(list);
                        }else{
                            getCatchesAdapter().addDataList(list);
                        }
                        // The number advances only on success, so after a failure the same page is
                        // requested again.
                        map.put("pageNo", pageNo+1);
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        if(mView!=null){
                            mView.finishLoadMore();
                            mView.finishRefresh();
                        }
                    }
                }));
    }

    @Override
    public void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener onRefreshLoadMoreListener) {
        refreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        // While a refresh or load-more is running, the list content does not respond to the user.
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableRefresh(true);
        // Load-more may fire even when the items do not fill the screen, for example when the
        // first page returns only a few catches.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);

        // With a null listener the layout is still configured, but no refresh or load-more
        // callback is set.
        if(onRefreshLoadMoreListener!=null){
            refreshLayout.setOnRefreshLoadMoreListener(onRefreshLoadMoreListener);
        }
    }

    @Override
    public void initCatchesRecyclerView(RecyclerView recyclerView) {
        // Two columns whose items may have different heights.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(getCatchesAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 5dp is converted to pixels once and captured by the decoration below.
        int padding = ConvertUtils.dp2px(5);
        recyclerView.addItemDecoration(new RecycleViewItemDecoration(mContext){
            @Override
            public Divider getDivider(int itemPosition) {
                    DividerBuilder dividerBuilder = new DividerBuilder();
                    dividerBuilder.setBottomSideLine(true, 0, padding,0,0);
                    dividerBuilder.setTopSideLine(true, 0, padding,0,0);
                    dividerBuilder.setLeftSideLine(true, 0, padding,0,0);
                    dividerBuilder.setRightSideLine(true, 0,padding,0,0);
                    return dividerBuilder.create();
            }
        });

        getCatchesAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<CatchesEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, CatchesEntity data, int position) {
                if(mView!=null){
                    // The whole catch entity is passed on, not just an id as for spots.
                    mView.jumpToCatchDetailPage(data);

                }
            }
        });
    }
}
