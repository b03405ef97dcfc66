/*
 * Declares the view and presenter pair for a paged list of catches. The view stops the refresh and
 * load-more animations and opens a catch's detail page. The presenter configures the refresh
 * layout and the list, owns the catches adapter, and requests pages with a parameter map.
 */
package com.pelratra.sports.fish.catchesmore;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.search.AdapterSearchCatches;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

public interface ContractCatchesList {

    interface View extends BaseView{
        void finishLoadMore();

        void finishRefresh();

        void jumpToCatchDetailPage(CatchesEntity entity);
    }

    abstract class Presenter extends BasePresenter<View>{
        public abstract void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener);

        public abstract void initCatchesRecyclerView(RecyclerView mRvFinishCatches);

        public abstract AdapterSearchCatches getCatchesAdapter();

        public abstract void reqCatchesList(Map<String, Object> mCatchesParams);
    }
}
