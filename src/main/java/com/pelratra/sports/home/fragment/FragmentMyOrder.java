/*
 * Shows the current user's orders in a RecyclerView split into a paid and an unpaid tab, with
 * pull-to-refresh and load-more. Every reload path (tab switch, refresh, load-more, becoming
 * visible, toRefresh) reads the selected tab's text and calls the presenter's getOrderListByTab
 * with that text, mPageStart and mEventType. The presenter answers through setList and
 * setHintGone. mPageStart is the shared page counter: paths that start over set it to 1, load-more
 * increments it, and setList uses it to choose between replacing and appending rows. Tapping a row
 * opens FragmentOrderDetail for that order.
 */
package com.pelratra.sports.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.Contract4MyOrder;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;
import com.pelratra.sports.home.presenter.Presenter4MyOrder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMyOrder extends BaseFragment<Presenter4MyOrder> implements Contract4MyOrder.View, OnRefreshLoadMoreListener ,BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout mRefrshLayout;
    private RecyclerView mOrderListRecycler;
    private TabLayout mOrderTab;

    /**
     * The page number is 1-based and is sent with every request; setList treats 1 as the start of
     * a fresh list.
     */
    private int mPageStart = 1;
    /**
     * Read from the "key_event_type" argument in initView, 0 when the argument is absent, and sent
     * unchanged with every order request.
     */
    private int mEventType = 0;
    /**
     * The tab titles are also the key passed to the presenter, and setList compares against the
     * unpaid title, so the titles and that check must stay in step.
     */
    private List<String> mTagsList;
    private int mCurrentTab;
    private TextView mUnPayHint;
    /**
     * The presenter creates this adapter in initTab; onItemClick reads its data and setList writes
     * it.
     */
    private ModuleSectionAdapter mGankAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_order;
    }

    @Override
    protected Presenter4MyOrder setPresenter() {
        return Presenter4MyOrder.getInstance();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle argu = getArguments();
        if(argu != null){
            mEventType = argu.getInt("key_event_type",0);
        }
        initTitle();
        mRefrshLayout = mView.findViewById(R.id.id_my_order_tab_refresh_layout);
        // This listener requests the current tab and ends the spinner on a timer; initTab then
        // also hands the same layout and this fragment to the presenter's initSwipeRefresh.
        mRefrshLayout.setOnRefreshListener(mRefrshListener);

        mOrderTab = mView.findViewById(R.id.id_order_tab_layout);
        mOrderListRecycler = mView.findViewById(R.id.id_order_list_recycler_view);
        mUnPayHint = mView.findViewById(R.id.id_un_pay_hint);
        // initTab uses the recycler, refresh layout and tab layout found above, so it must run
        // after these lookups.
        initTab();
    }

    private void initTab() {
        mTagsList = Arrays.asList("已支付","未支付");
        // The presenter receives the recycler and this fragment, which implements
        // OnItemClickListener, and returns the adapter kept in mGankAdapter.
        mGankAdapter = mPresenter.initRecyclerView(mOrderListRecycler,this);
        mPresenter.initSwipeRefresh(mRefrshLayout,this);
        mPresenter.setTagsData(mOrderTab,mTagsList,mTabChangeListener);
    }

    private void initTitle() {
        LinearLayout titleLayout = mView.findViewById(R.id.id_order_title);
        titleLayout.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        TextView title = titleLayout.findViewById(R.id.id_title_text);
        title.setText("我的订单");
    }

    private TabLayout.BaseOnTabSelectedListener mTabChangeListener = new TabLayout.BaseOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //切换选中的tab时从第一页重新请求数据
            mPageStart = 1;
            // The tab's text, not its index, selects which orders the presenter loads.
            mPresenter.getOrderListByTab(tab.getText().toString(),mPageStart,mEventType);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes straight into the adapter data, whose entries are cast to
        // ModuleSectionEntity; an entry without an order bean does nothing.
        ModuleSectionEntity moduleSectionEntity = (ModuleSectionEntity) mGankAdapter.getData().get(position);
        Entity4OrderInfo orderBean = moduleSectionEntity.getOrderBean();
        if(orderBean != null){
            start(new FragmentOrderDetail(orderBean), 2);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is incremented before the request, so from page 1 the next request asks for
        // page 2. finishLoadMore is called right away rather than waiting for setList.
        String tabName = mOrderTab.getTabAt(mOrderTab.getSelectedTabPosition()).getText().toString();
        mPageStart++;
        if(mPresenter != null){
            mPresenter.getOrderListByTab(tabName,mPageStart,mEventType);
        }
        refreshLayout.finishLoadMore();
    }

    /**
     * 下拉刷新：请求当前tab的数据，2秒后结束刷新状态
     */
    private OnRefreshListener mRefrshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            String tabName = mOrderTab.getTabAt(mOrderTab.getSelectedTabPosition()).getText().toString();
            // This sends mPageStart as it currently holds; the reset to 1 happens only when the
            // delayed message below is handled.
            mPresenter.getOrderListByTab(tabName,mPageStart,mEventType);
            Message message = new Message();
            message.what = 1;
            // The spinner is stopped by mHandler on a 2000 ms timer, whenever the data arrives;
            // setList may end it sooner.
            mHandler.sendMessageDelayed(message, 2000);
        }
    };

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 is handled; returning false leaves the message to the Handler's own
            // handleMessage as well.
            if (msg.what == 1) {
                mPageStart = 1;
                mRefrshLayout.finishRefresh(true);
            }
            return false;
        }
    });


    /**
     * This is the refresh callback from OnRefreshLoadMoreListener. It advances the page the way
     * onLoadMore does and finishes load-more rather than refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mPageStart++;
        if (mPresenter != null) {
            String tabName = mOrderTab.getTabAt(mOrderTab.getSelectedTabPosition()).getText().toString();
            mPresenter.getOrderListByTab(tabName, mPageStart,mEventType);
        }
        refreshLayout.finishLoadMore();
    }

    /**
     * Reloads page 1 of the selected tab. FragmentOrderDetail calls this on its parent after a
     * successful payment.
     */
    public void toRefresh(){
        mPageStart = 1;
        String tabName = mOrderTab.getTabAt(mOrderTab.getSelectedTabPosition()).getText().toString();
        mPresenter.getOrderListByTab(tabName, mPageStart, mEventType);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time this fragment becomes visible again, such as on return from the order detail,
        // the page resets to 1 and the list reloads.
        mPageStart = 1;
        String tabName = mOrderTab.getTabAt(mOrderTab.getSelectedTabPosition()).getText().toString();
        mPresenter.getOrderListByTab(tabName,mPageStart,mEventType);
    }

    @Override
    public void setHintGone(int visability) {
        // Passes the presenter's visibility constant straight to the unpaid hint view.
        mUnPayHint.setVisibility(visability);
    }

    @Override
    public void setList(List<Entity4OrderInfo> resultBeanList) {
        // Ends both the load-more and the refresh animations and clears the no-more-data flag
        // before the rows change.
        resetRefreshLayout(true, true, false);
        List<ModuleSectionEntity> data = new ArrayList<>();
        if(resultBeanList!=null){
            for (Entity4OrderInfo orderBean :
                    resultBeanList) {
                ModuleSectionEntity entity = new ModuleSectionEntity(104,1,orderBean);
                data.add(entity);
            }
        }

        String tabName = mOrderTab.getTabAt(mOrderTab.getSelectedTabPosition()).getText().toString();
        // The unpaid tab always replaces the list, so its pages never accumulate. The paid tab
        // replaces only on page 1 and appends from page 2 on. Example: on the paid tab with
        // mPageStart 2 and ten results, the ten rows are added after the existing ones.
        if(mPageStart==1||tabName.equals("未支付")){
            mGankAdapter.replaceData(data);
            mOrderListRecycler.scrollToPosition(0);
        }else{
            mGankAdapter.addData(data);
        }


    }

    /**
     * 重置上拉加载和下拉刷新的一些状态
     * @param loadMore
     * @param refresh
     * @param noMoreData
     */
    private void resetRefreshLayout(boolean loadMore, boolean refresh, boolean noMoreData) {
        // Each flag ends its animation only when it is true; noMoreData is applied either way.
        if (loadMore) {
            mRefrshLayout.finishLoadMore();
        }
        if (refresh) {
            mRefrshLayout.finishRefresh();
        }
        mRefrshLayout.setNoMoreData(noMoreData);
    }

    @Override
    public void close() {

    }

    @Override
    public void makeOrderSuccess(Entity4OrderInfo resultBean) {

    }

}
