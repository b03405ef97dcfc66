/*
 * MVP contract for the points-market goods screen. The presenter prepares the refresh layout and
 * the goods list, fetches the available points and exposes the goods adapter. The view finishes
 * refresh or load-more, scrolls to the top, shows the point balance and opens a goods detail.
 */
package com.fendaro.points_market.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.points_market.adapter.AdapterPointsGoods;
import com.fendaro.points_market.data.GoodsEntity;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public interface ContractFragmentPointMarket {
    interface View extends BaseView {
        void scrollToTop();

        void finishLoadMore();

        void finishRefresh();

        void setAvailablePoints(int points);

        void jumpToGoodsDetail();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener);

        /**
         * The listener is handed the tapped GoodsEntity, so the caller decides what a tap does.
         */
        public abstract void initRecyclerView(RecyclerView recycleView, BaseRvAdapter.OnItemClickListener<GoodsEntity> onItemClickListener);

        public abstract void reqAvailablePoints();

        public abstract AdapterPointsGoods getPointGoodsAdapter();


    }
}
