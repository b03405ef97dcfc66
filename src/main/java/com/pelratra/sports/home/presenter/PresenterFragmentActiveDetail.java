/*
 * Sets up widgets for the event detail fragment: tabs from a list of strings, a three-column grid
 * backed by a ModuleSectionAdapter, and a layout that only loads more. Each setup method works on
 * views the caller passes in and keeps no state between calls. The caller must keep the returned
 * adapter in order to feed it data.
 */
package com.pelratra.sports.home.presenter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.itemdecoraton.Divider;
import com.pelratra.sports.common.itemdecoraton.DividerBuilder;
import com.pelratra.sports.common.itemdecoraton.RecycleViewItemDecoration;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.ContracActiveDetailFragment;
import com.pelratra.sports.home.serviceImp.Server4FragementActiveDetail;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PresenterFragmentActiveDetail extends ContracActiveDetailFragment.Presenter {
    private Server4FragementActiveDetail mPr = new Server4FragementActiveDetail();

    public PresenterFragmentActiveDetail() {
    }

    public void getSubjectsData() {

    }

    /**
     * A null tag list returns before the listener is attached or any tab is removed. Each string
     * becomes both the text and the tag of its tab, so the listener can read the tag back as the
     * same string.
     */
    public void setTagsData(TabLayout tablayout, List<String> tags, TabLayout.BaseOnTabSelectedListener onSelectedListener) {
        if (tags == null) return;
        if (onSelectedListener != null) tablayout.addOnTabSelectedListener(onSelectedListener);
        tablayout.removeAllTabs();//重置
        for (String str : tags) {
            tablayout.addTab(creatTab(tablayout, str, str));
        }
    }

    /**
     * The tab is created but not added; setTagsData adds it in list order.
     */
    private TabLayout.Tab creatTab(TabLayout tb, String title, Object tag) {
        TabLayout.Tab tab = tb.newTab();
        tab.setText(title);
        tab.setTag(tag);
        return tab;
    }

    /**
     * Returns the adapter already bound to the grid. The list given to the adapter starts empty,
     * and the span lookup reads from that same list object.
     */
    public ModuleSectionAdapter initRecyclerView(RecyclerView recycleview, BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        List<ModuleSectionEntity> data = new ArrayList<>();
        final ModuleSectionAdapter madapter = new ModuleSectionAdapter(data);
        // Three spans per row: an item whose getSpanSize returns 3 fills a whole row, and one that
        // returns 1 takes a third of it.
        GridLayoutManager manager = new GridLayoutManager(recycleview.getContext(), 3, GridLayoutManager.VERTICAL, false);
        recycleview.setLayoutManager(manager);
        madapter.bindToRecyclerView(recycleview);//绑定适配器
        int padding = ConvertUtils.dp2px(10);
        // itemposition is not used, so every item gets the same divider built from the 10dp value
        // on all four sides.
        recycleview.addItemDecoration(new RecycleViewItemDecoration(mContext) {
            @Override
            public Divider getDivider(int itemposition) {
                DividerBuilder dr = new DividerBuilder();
                dr.setBottomSideLine(true, 0, padding, 0, 0);
                dr.setTopSideLine(true, 0, padding, 0, 0);
                dr.setLeftSideLine(true, 0, padding, 0, 0);
                dr.setRightSideLine(true, 0, padding, 0, 0);
                return dr.create();
            }
        });
        madapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The index i is looked up in data, the list handed to the adapter, so each entity
                // sets its own width in spans.
                return data.get(i).getSpanSize();
            }
        });
        if (onItemClickListener != null) madapter.setOnItemClickListener(onItemClickListener);//添加RecycleView子项点击事件
        return madapter;
    }

    public void initSwipeRefresh(SmartRefreshLayout swiperefresh, OnRefreshLoadMoreListener onRefreshListener) {
        swiperefresh.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));// 设置主题颜色
        swiperefresh.setDisableContentWhenRefresh(true);//刷新时禁止滑动
        swiperefresh.setDisableContentWhenLoading(true);//加载时禁止滑动
        swiperefresh.setEnableNestedScroll(true);//是否启用嵌套滚动
        // Pull-to-refresh is turned off, so the listener only gets load-more events, including
        // when the list is shorter than one page.
        swiperefresh.setEnableRefresh(false);
        swiperefresh.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        if (onRefreshListener != null) {
            swiperefresh.setOnRefreshLoadMoreListener(onRefreshListener);// 刷新和加载监听
        }
    }
}
