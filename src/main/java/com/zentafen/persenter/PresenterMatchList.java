/*
 * Presenter for the match list screen that builds a two-tab bar, configures the pull-to-refresh
 * layout and the event RecyclerView, and loads events page by page into one shared AdapterEvents.
 * reqEventList reads the page number from the caller's query map, fetches through
 * ModelEventAndActivities, then either replaces or appends the adapter data and writes the next
 * page number back into the same map.
 */
package com.zentafen.persenter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.zentafen.R;
import com.zentafen.contract.ContractMatchList;
import com.zentafen.data.EventEntity;
import com.zentafen.server.ModelEventAndActivities;
import com.zentafen.ui.AdapterEvents;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PresenterMatchList  extends ContractMatchList.Presenter {

    private AdapterEvents mAdapterEvents;
    /**
     * Source of event list requests, used only by reqEventList.
     */
    private ModelEventAndActivities mPr = new ModelEventAndActivities();

    public void initTab(TabLayout mTabLayout, TabLayout.BaseOnTabSelectedListener listener) {
        // Two fixed tabs whose tag equals their title, so listeners can identify a tab by its tag.
        setTagsData(mTabLayout, java.util.Arrays.asList("赛事","活动"), listener);
    }

    /**
     * 设置频道列表
     * @param mTabLayout
     * @param tags
     */
    private void setTagsData(TabLayout mTabLayout, List<String> tags, TabLayout.BaseOnTabSelectedListener listener) {
        // Null tags are ignored and nothing about the tab bar changes.
        if (tags == null)
            return;

        // addOnTabSelectedListener accumulates, so calling initTab twice registers the listener
        // twice.
        if (listener != null)
            mTabLayout.addOnTabSelectedListener(listener);

        // Removing old tabs first keeps repeated setup from doubling the tab list.
        mTabLayout.removeAllTabs();

        for (String tag : tags) {
            mTabLayout.addTab(creatTab(mTabLayout, tag, tag));
        }
    }

    private TabLayout.Tab creatTab(TabLayout tabLayout, String title, Object data) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tab.setTag(data);
        return tab;
    }

    @Override
    public void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener) {

        mRefreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        mRefreshLayout.setDisableContentWhenRefresh(true); //拖弹的时候是否禁止内容随手势运动
        mRefreshLayout.setDisableContentWhenLoading(true); //拖弹的时候是否禁止内容随手势运动
        mRefreshLayout.setEnableNestedScroll(true); //是否开启内容嵌套滚动
        mRefreshLayout.setEnableRefresh(true); //是否开启下拉刷新
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true); //内容不满一页时是否可以上拉加载更多
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        if (listener != null)
            mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    @Override
    public void initRecyclerView(RecyclerView mRvList) {
        mRvList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));//纵向排列
        // The same adapter instance returned here is the one reqEventList later fills.
        mRvList.setAdapter(getEventsAdapter());
        mRvList.setItemAnimator(new DefaultItemAnimator());

        // Item taps go to the view's detail page only while a view is attached.
        getEventsAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EventEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, EventEntity entity, int position) {
                if (mView != null) {
                    mView.jumpToDetailPage(entity);
                }
            }
        });
    }

    @Override
    public AdapterEvents getEventsAdapter() {
        // Built on first use with mContext, then reused, so the list and the loader always share
        // one adapter.
        if (mAdapterEvents == null) {
            mAdapterEvents = new  AdapterEvents(mContext);
        }
        return mAdapterEvents;
    }

    @Override
    public void reqEventList(LinkedHashMap<String, String> fishingType) {

        // "pageNo" has to be present and numeric, otherwise parseInt throws and no request is
        // made.
        final int pageNo = Integer.parseInt(fishingType.get("pageNo"));

        mRxManager.add(
                mPr
                        .getEventsList(fishingType)
                        .subscribeWith(new ResponseDisposable<BaseListBean<EventEntity>>(mContext, (pageNo == 1)) {
                            @Override
                            protected void onSuccess(BaseListBean<EventEntity> t) {

                                ArrayList<EventEntity> list = t.getList();
                                t.getPage();

                                // Stops both the refresh and the load-more indicators, since
                                // either one may have triggered this request.
                                mView.finishLoadMore();
                                mView.finishRefresh();

                                // The first page replaces the adapter contents; pages 2 and up are
                                // added after the existing rows.
                                if (pageNo == 1) {
                                    getEventsAdapter().setDataList(list);
                                } else {
                                    getEventsAdapter().addDataList(list);
                                }

                                // Stores the next page back in the caller's map, so page 3 becomes
                                // "4"; callers reset it to "1" to refresh.
                                fishingType.put("pageNo",String.valueOf(pageNo+1));
                            }

                            @Override
                            protected void onFailure(int code, String msg) {
                                // The page number is not advanced here, so a retry re-requests the
                                // page that failed.
                                if (mView != null) {
                                    mView.finishLoadMore();
                                    mView.finishRefresh();
                                }
                            }
                        }));
    }
}
