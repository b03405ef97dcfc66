/*
 * Presenter for the points-market goods screen. It sets up the tab strip, the pull-to-refresh
 * layout and the two-column goods list that the view passes in, and it loads the points balance
 * and paged goods lists from Server4PointMarket. One lazily created AdapterPointsGoods is shared
 * by initRecyclerView and reqGoodsList, so loaded goods go into the list the view shows. The page
 * number is kept in the caller's map, and each successful load moves it forward.
 */
package com.fendaro.points_market.presenter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.fendaro.points_market.R;
import com.fendaro.points_market.adapter.AdapterPointsGoods;
import com.fendaro.points_market.contract.ContractFragmentPointMarket;
import com.fendaro.points_market.data.GoodsEntity;
import com.fendaro.points_market.data.PointsInfoEntity;
import com.fendaro.points_market.server.Server4PointMarket;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.itemdecoraton.Divider;
import com.pelratra.sports.common.itemdecoraton.DividerBuilder;
import com.pelratra.sports.common.itemdecoraton.RecycleViewItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PresenterFragmentPointMarket extends ContractFragmentPointMarket.Presenter {
    private Server4PointMarket mPr = new Server4PointMarket();
    /**
     * Does nothing when tags is null. Old tabs are removed first, so each call replaces the tab
     * set, and each tag string is used as both title and tag. The listener is added rather than
     * set, so a second call with a listener registers another one.
     */
    public void setTagsData(TabLayout layout, List<String> tags, TabLayout.BaseOnTabSelectedListener listener) {
        if (tags == null) return;
        if (listener != null) layout.addOnTabSelectedListener(listener);
        layout.removeAllTabs();
        for (String tag : tags) {
            layout.addTab(creatTab(layout, tag, tag));
        }
    }
    private TabLayout.Tab creatTab(TabLayout layout, String title, Object tag) {
        TabLayout.Tab tab = layout.newTab();
        tab.setText(title);
        tab.setTag(tag);
        return tab;
    }

    @Override
    public void initRefreshLayout(SmartRefreshLayout refreshLayout, final OnRefreshLoadMoreListener listener) {
        refreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        if (listener != null) refreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    @Override
    public void initRecyclerView(RecyclerView mRvPointsGoods, BaseRvAdapter.OnItemClickListener<GoodsEntity> itemClickListener) {
        // The adapter comes from getPointGoodsAdapter, so it is the same instance that
        // reqGoodsList fills later.
        mRvPointsGoods.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRvPointsGoods.setAdapter(getPointGoodsAdapter());
        mRvPointsGoods.setItemAnimator(new DefaultItemAnimator());
        // Converted once, so every getDivider call reuses the same pixel value, and every item
        // gets it on all four sides.
        final int dp5 = ConvertUtils.dp2px(5);
        mRvPointsGoods.addItemDecoration(new RecycleViewItemDecoration(mContext) {
            @Override
            public Divider getDivider(int itemPosition) {
                DividerBuilder builder = new DividerBuilder();
                builder.setBottomSideLine(true, 0, dp5, 0, 0);
                builder.setTopSideLine(true, 0, dp5, 0, 0);
                builder.setLeftSideLine(true, 0, dp5, 0, 0);
                builder.setRightSideLine(true, 0, dp5, 0, 0);
                return builder.create();
            }
        });
        if (itemClickListener != null) getPointGoodsAdapter().setOnItemClickListener(itemClickListener);
    }

    @Override
    public void reqAvailablePoints() {
        mRxManager.add(Server4PointMarket.getPoints().subscribeWith(new ResponseDisposable<PointsInfoEntity>(mContext,false) {
            @Override
            protected void onSuccess(PointsInfoEntity bean) {
                if (mView != null) mView.setAvailablePoints(bean.getCurrency());
            }
            @Override
            protected void onFailure(int code, String msg) {
                // On failure the balance shown becomes 0 instead of keeping an old value.
                if (mView != null) mView.setAvailablePoints(0);
            }
        }));
    }

    /**
     * Stays null until getPointGoodsAdapter first runs, so read it through that method.
     */
    private AdapterPointsGoods AdapterPointsGoods;
    @Override
    public AdapterPointsGoods getPointGoodsAdapter() {
        if (AdapterPointsGoods == null) AdapterPointsGoods = new AdapterPointsGoods(mContext);
        return AdapterPointsGoods;
    }
    public void reqGoodsList(final Map<String, Object> map) {
        // The map must hold an Integer under "pageNo", or this cast throws before any request is
        // made. Capturing the value here means the callback decides between replace and append by
        // the page that was requested.
        final int pageNo = (int) map.get("pageNo");
        mRxManager.add(Server4PointMarket.getGoodsList(map).subscribeWith(new ResponseDisposable<BaseListBean<GoodsEntity>>(mContext,false) {
            @Override
            protected void onSuccess(BaseListBean<GoodsEntity> bean) {
                ArrayList<GoodsEntity> pointsGoodsList = bean.getList();
                bean.getPage();
                if(mView!=null){
                    mView.finishLoadMore();
                    mView.finishRefresh();
                }
                // Page 1 replaces the list and scrolls to the top, and any other page appends.
                // Example: a request with pageNo 1 sets the data and leaves 2 in the map, so the
                // next call appends page 2.
                if (pageNo == 1) {
                    if(mView!=null) mView.scrollToTop();
                    getPointGoodsAdapter().setDataList(pointsGoodsList);
                } else {
                    getPointGoodsAdapter().addDataList(pointsGoodsList);
                }
                // The page only advances on success, so after a failure the next call asks for the
                // same page again.
                map.put("pageNo",(pageNo+1));
            }

            @Override
            protected void onFailure(int code, String msg) {
                if (mView != null) { mView.finishLoadMore();mView.finishRefresh();}
            }
        }));
    }
}
