/*
 * Drives a four-tab search screen: a keyword box, a tab bar for spots, events, activities or
 * catches, a pull-to-refresh layout, and one result list whose adapter and layout manager change
 * with the tab. Every request goes through toSearchData or the tab listener. Both fill the shared
 * mParams map with pageNo, key and searchType and hand that same map object to the presenter.
 * After each successful load the presenter writes the next page number back into the map, so
 * load-more needs no counter of its own. Row taps come back from the presenter through the jumpTo
 * methods, which open the matching detail screen.
 */
package com.pelratra.sports.fish.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.server.Server;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentSearch extends BaseFragment<ContractSearch.Presenter> implements ContractSearch.View {
    private EditText mEtSearch;
    private RecyclerView mRvSearchResult;
    private TabLayout mTLSearchTabs;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Request parameters shared with the presenter for the life of the fragment. It holds pageNo
     * (an Integer, reset to 1 for each new search), key and searchType, and the presenter
     * increments pageNo in place after each page it loads.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();

    public static FragmentSearch newInstance() {
        Bundle args = new Bundle();
        FragmentSearch fragment = new FragmentSearch();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected ContractSearch.Presenter setPresenter() {
        return new PresenterSearch();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initTitleBar must run before initTabBar. TabLayout selects the first tab added to an
        // empty layout, so building the tabs fires onTabSelected at once, and that reads mEtSearch
        // and mRvSearchResult, which initTitleBar looks up.
        initTitleBar();
        initTabBar();
        initRefreshLayout();
        initRvResult();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initTitleBar() {
        addOnClickListeners(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_back) {
                    // The keyboard is hidden before pop() leaves this screen.
                    KeyboardUtils.hideSoftInput(mEtSearch);
                    pop();
                } else if (id == R.id.ll_search) {
                    // Tapping the search area starts a new search from page 1, which also lets
                    // toSearchData take the current keyword.
                    mParams.put("pageNo",1);
                    toSearchData();
                }
            }
        }, R.id.iv_back, R.id.ll_search);
        mEtSearch = mView.findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action sends a query; focus is cleared and the
                // keyboard hidden after the request is issued. Returning false leaves the event
                // unconsumed for the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mParams.put("pageNo",1);
                    toSearchData();
                    mEtSearch.clearFocus();
                    KeyboardUtils.hideSoftInput(mEtSearch);
                }
                return false;
            }
        });
        mRvSearchResult = mView.findViewById(R.id.rv_search_result);
    }

    /**
     * Called by the presenter when a page request ends, whether it loaded or failed.
     */
    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Sends the request for the selected tab using mParams as it stands. Callers mark a new search
     * by setting pageNo to 1 first, while load-more calls it unchanged so the page stored by the
     * last successful load is used. Example: on the catches tab (position 3) after typing and
     * pressing search, pageNo is 1, key becomes the keyword, searchType becomes "4" and
     * getCatchesList is called. If no tab is selected the position is -1 and nothing is sent.
     */
    private void toSearchData() {
        String keyword = mEtSearch.getText().toString().trim();
        int currentTabPosition = mTLSearchTabs.getSelectedTabPosition();
        // Only a first-page request takes the typed keyword; later pages keep the key of the
        // search they continue.
        if (Integer.valueOf(1).equals(mParams.get("pageNo"))) {
            mParams.put("key",keyword);
        }
        // Tab positions 0 to 3 map to searchType "1" to "4" and to the matching presenter call.
        // This mapping must stay in step with onTabSelected and with the tab order built in
        // initTabBar.
        if (currentTabPosition==0){
            mParams.put("searchType","1");
            mPresenter.getSpotsList(mParams);
        }else if (currentTabPosition==1){
            mParams.put("searchType","2");
            mPresenter.getEventList(mParams);
        }else if (currentTabPosition==2){
            mParams.put("searchType","3");
            mPresenter.getActivityList(mParams);
        }else if (currentTabPosition==3){
            mParams.put("searchType","4");
            mPresenter.getCatchesList(mParams);
        }
    }

    private void initTabBar() {
        mTLSearchTabs = mView.findViewById(R.id.tl_search_tabs);
        // The order of these titles fixes the tab positions that toSearchData and onTabSelected
        // rely on.
        List<String> tabsData = Arrays.asList(
                getString(R.string.tab_fishing_spot),
                getString(R.string.tab_fishing_events),
                getString(R.string.tab_fishing_activities),
                getString(R.string.tab_catches));
        mPresenter.setTabsData(mTLSearchTabs, tabsData, new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab switch always starts a fresh search. The list returns to the top, page and
                // keyword are reset, and the old adapter is detached before the layout manager is
                // replaced and the tab's own adapter is attached.
                mRvSearchResult.scrollTo(0,0);
                String keyword = mEtSearch.getText().toString().trim();
                mParams.put("pageNo",1);
                mParams.put("key",keyword);
                mRvSearchResult.setAdapter(null);
                int layoutSpanCount = 1;
                int tabPosition = tab.getPosition();
                if (tabPosition == 0) {
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(layoutSpanCount, StaggeredGridLayoutManager.VERTICAL);
                    mRvSearchResult.setLayoutManager(layoutManager);
                    mParams.put("searchType","1");
                    mRvSearchResult.setAdapter(mPresenter.getSpotsAdapter());
                    mPresenter.getSpotsList(mParams);
                } else if (tabPosition == 1) {
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(layoutSpanCount, StaggeredGridLayoutManager.VERTICAL);
                    mRvSearchResult.setLayoutManager(layoutManager);
                    mParams.put("searchType","2");
                    mRvSearchResult.setAdapter(mPresenter.getEventsAdapter());
                    mPresenter.getEventList(mParams);
                } else if (tabPosition == 2) {
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(layoutSpanCount, StaggeredGridLayoutManager.VERTICAL);
                    mRvSearchResult.setLayoutManager(layoutManager);
                    mParams.put("searchType","3");
                    mRvSearchResult.setAdapter(mPresenter.getActivitiesAdapter());
                    mPresenter.getActivityList(mParams);
                } else if (tabPosition == 3) {
                    // Catches are shown in two staggered columns; the other three tabs use a
                    // single column.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mRvSearchResult.setLayoutManager(layoutManager);
                    mParams.put("searchType","4");
                    mRvSearchResult.setAdapter(mPresenter.getCatchesAdapter());
                    mPresenter.getCatchesList(mParams);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh restarts at page 1. Load-more leaves pageNo as the presenter last stored
        // it, so it asks for the next page with the same key and search type.
        mPresenter.initSwipeRefresh(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                toSearchData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mParams.put("pageNo",1);
                toSearchData();
            }
        });
    }

    private void initRvResult() {
        // Looks the list up again and gives it a single-column vertical layout through the
        // presenter.
        mRvSearchResult = mView.findViewById(R.id.rv_search_result);
        mPresenter.initRecyclerView(mRvSearchResult);
    }

    /**
     * Opens the spot detail screen, passing the spot's id under key_spot_id.
     */
    @Override
    public void jumpToSpotDetail(EntitySearchSpot spot) {
        Bundle args = new Bundle();
        args.putString("key_spot_id", spot.getId());
        start(Server.mService4Home.newFragmentAnglingDetail(args), 2);
    }

    /**
     * The event detail screen receives both the id and the type of the event.
     */
    @Override
    public void jumpToEventDetail(EntitySearchEvent event) {
        Bundle args = new Bundle();
        args.putString("key_event_id", event.getId());
        args.putInt("key_event_type", event.getType());
        start(Server.mService4Home.newFragmentEventDetail(args), 2);
    }

    /**
     * Activities open the same event detail screen as events, with the same two arguments.
     */
    @Override
    public void jumpToActivityDetail(EntitySearchEvent event) {
        Bundle args = new Bundle();
        args.putString("key_event_id", event.getId());
        args.putInt("key_event_type", event.getType());
        start(Server.mService4Home.newFragmentEventDetail(args), 2);
    }

    /**
     * A catch opens as a web page whose address is ApiService.Base_WEB_URL_article with the
     * entry's id appended.
     */
    @Override
    public void jumpToCatchesDetail(CatchesEntity entity) {
        start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_article+entity.getId()), 1);
    }
}
