/*
 * Presenter for the main match screen: it sets up a two-tab bar, the pull-to-refresh layout,
 * weekday radio labels and an event list, then pages event data into that list. The setup calls
 * configure the views, while reqEventList fetches through ModelEventAndActivities and feeds the
 * one lazily built AdapterEvents. The page number travels in the caller's query map, which
 * reqEventList reads before the request and advances only after a successful response, so repeated
 * calls with the same map walk through the pages.
 */
package com.zentafen.persenter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.utils.TimeUtil;
import com.zentafen.R;
import com.zentafen.contract.Contract4MatchMain;
import com.zentafen.data.EventEntity;
import com.zentafen.server.ModelEventAndActivities;
import com.zentafen.ui.AdapterEvents;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class Presenter4MatchMain extends Contract4MatchMain.Presenter {

    private AdapterEvents mAdapterEvents;
    /**
     * Data source for the event list, created with the presenter and used only by reqEventList.
     */
    private ModelEventAndActivities mPr = new ModelEventAndActivities();

    /**
     * Adds the two fixed tabs; each tab's tag holds its own title text, so a selection listener
     * can tell the tabs apart by tag.
     */
    public void initTab(TabLayout mTabLayout, TabLayout.BaseOnTabSelectedListener listener) {
        setTagsData(mTabLayout, Arrays.asList("赛事","活动"), listener);
    }


    /**
     * 设置频道列表
     * @param mTabLayout
     * @param tags
     */
    private void setTagsData(TabLayout mTabLayout, List<String> tags, TabLayout.BaseOnTabSelectedListener listener) {
        // A null list returns at once, leaving the tab bar and its listeners untouched.
        if (tags == null)
            return;

        // The listener is added, not replaced, so each further call stacks another listener and
        // every one of them fires on selection.
        if (listener != null)
            mTabLayout.addOnTabSelectedListener(listener);

        // Existing tabs are cleared first, so repeated calls do not duplicate them.
        mTabLayout.removeAllTabs();

        for (String tag : tags) {
            mTabLayout.addTab(creatTab(mTabLayout, tag, tag));
        }
    }

    private TabLayout.Tab creatTab( TabLayout tabLayout,String title, Object data) {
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
    public void initWeekDays(RadioGroup days, RadioGroup.OnCheckedChangeListener listener) {
        if (days != null) {
            // weekInt is TimeUtil's day index for today; it is advanced once per labelled button.
            int weekInt = TimeUtil.getWeek(new Date());
            int count = days.getChildCount();
            // The loop starts at 1, so the first child keeps its own text; every later child must
            // be a RadioButton or the cast fails.
            for (int i = 1; i < count; i ++) {
                RadioButton radioButton = (RadioButton) days.getChildAt(i);
                // Post-increment modulo 7 wraps the index: starting at 5, buttons 1, 2 and 3 get
                // getWeekString(5), (6) and (0).
                radioButton.setText(TimeUtil.getWeekString(weekInt++%7));
            }
            if (listener != null)
                days.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void initRecyclerView(RecyclerView rvList) {

        rvList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL, false));//纵向排列
        rvList.setAdapter(getEventsAdapter());
        rvList.setItemAnimator(new DefaultItemAnimator());

        // A tap forwards the tapped entity to the view, and is ignored when no view is attached.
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
        // Lazy creation gives one adapter per presenter, shared by the RecyclerView and
        // reqEventList; mContext must already be set on the first call.
        if (mAdapterEvents == null) {
            mAdapterEvents = new  AdapterEvents(mContext);
        }
        return mAdapterEvents;
    }

    @Override
    public void reqEventList(LinkedHashMap<String, String> fishingType) {
        // The map must hold a numeric "pageNo"; a missing or non-numeric value makes parseInt
        // throw before any request is sent.
        final int pageNo = Integer.parseInt(fishingType.get("pageNo"));

        mRxManager.add(
                mPr
                        .getEventsList(fishingType)
                        .subscribeWith(new ResponseDisposable<BaseListBean<EventEntity>>(mContext, (pageNo == 1)) {
                            @Override
                            protected void onSuccess(BaseListBean<EventEntity> t) {

                                ArrayList<EventEntity> list = t.getList();
                                t.getPage();
                                // Both finish calls are made, so whichever gesture started the
                                // request is stopped.
                                mView.finishLoadMore();
                                mView.finishRefresh();
                                // Page 1 replaces the whole list, as a refresh should; any later
                                // page is appended.
                                if (pageNo == 1) {
                                    getEventsAdapter().setDataList(list);
                                } else {
                                    getEventsAdapter().addDataList(list);
                                }

                                // Advances the caller's own map, so "1" becomes "2" for the next
                                // call; a refresh has to put "1" back before calling.
                                fishingType.put("pageNo",String.valueOf(pageNo+1));
                            }

                            @Override
                            protected void onFailure(int code, String msg) {
                                // On failure pageNo is left as it was, so the next call asks for
                                // the same page again.
                                if (mView != null) {
                                    mView.finishLoadMore();
                                    mView.finishRefresh();
                                }
                            }
                        }));
    }

}
