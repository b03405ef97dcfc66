/*
 * Drives an order screen. It fetches paid or unpaid orders depending on the selected tab, places
 * and cancels orders, and sets up the tab bar, the pull-to-refresh layout and the order list. A
 * single process-wide instance holds one Server4MyOrder. Every request is subscribed into
 * mRxManager, and successful results reach mView as a list, makeOrderSuccess or close. Paid orders
 * are paged and can be filtered by event type on the client; unpaid orders come in one unpaged
 * request.
 */
package com.pelratra.sports.home.presenter;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.itemdecoraton.Divider;
import com.pelratra.sports.common.itemdecoraton.DividerBuilder;
import com.pelratra.sports.common.itemdecoraton.RecycleViewItemDecoration;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.Contract4MyOrder;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4MakeOrderResponse;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;
import com.pelratra.sports.home.data.dto.Entity4PayedOrder;
import com.pelratra.sports.home.data.dto.Entity4UNPayOrder;
import com.pelratra.sports.home.serviceImp.Server4MyOrder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class Presenter4MyOrder extends Contract4MyOrder.Presenter {
    /**
     * Tab titles. getOrderListByTab compares the tab only against PAYED, so UNPAY and any other
     * title take the unpaid path.
     */
    public static final String UNPAY = "未支付", PAYED = "已支付";
    /**
     * Created lazily by getInstance; the private constructor forces all callers through it.
     */
    private static Presenter4MyOrder mInstance;
    private Server4MyOrder server;

    private Presenter4MyOrder() {
        server = new Server4MyOrder();
    }

    public static Presenter4MyOrder getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second one. The lock
        // is AppManager.class, so it is shared with any other code that locks that class.
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new Presenter4MyOrder();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void getOrderListByTab(String tab, int currentPage, int pEventType) {
        // tab must not be null, because equals is called on it.
        if (tab.equals(PAYED)) {
            mView.setHintGone(View.GONE);
            ResponseDisposable<Entity4PayedOrder> observer = new ResponseDisposable<Entity4PayedOrder>(mContext, true) {
                @Override
                protected void onSuccess(Entity4PayedOrder responseInfo) {
                    if (responseInfo != null) {
                        int code = responseInfo.getCode();
                        // Only code 200 with a non-null data body reaches the view; a null
                        // response or any other code leaves the current list in place.
                        if (code == 200) {
                            Entity4PayedOrder.DataBean dataBean = responseInfo.getData();
                            if (dataBean != null) {
                                List<Entity4OrderInfo> dataList = dataBean.getList();

                                // Event type 0 means no filter, and the page goes to the view as
                                // received, even if the list is null. For other values, entries
                                // with a matching getEventType are kept. For example, types [1, 2,
                                // null entry, 2] with pEventType 2 give two orders. A null or
                                // empty page leaves the view unchanged, and a non-empty page with
                                // no match sets an empty list.
                                if (pEventType == 0) {
                                    mView.setList(dataList);
                                } else if (dataList != null && dataList.size() > 0) {
                                    List<Entity4OrderInfo> list = new ArrayList<>();
                                    for (int i = 0; i < dataList.size(); i++) {
                                        Entity4OrderInfo orderInfo = dataList.get(i);
                                        if (orderInfo != null) {
                                            int eventType = orderInfo.getEventType();
                                            if (eventType == pEventType) {
                                                list.add(orderInfo);
                                            }
                                        }
                                    }
                                    mView.setList(list);
                                }
                            }
                        }
                    }
                }

                @Override
                protected void onFailure(int status, String message) {

                }
            };
            // currentPage is used only by the paid request.
            mRxManager.add(server.getPayedOrderListByTab(currentPage).subscribeWith(observer));
        } else {
            // The unpaid branch ignores currentPage and pEventType: getData is the list itself and
            // is set without filtering.
            mView.setHintGone(View.VISIBLE);
            ResponseDisposable<Entity4UNPayOrder> observer = new ResponseDisposable<Entity4UNPayOrder>(mContext, true) {
                @Override
                protected void onSuccess(Entity4UNPayOrder responseInfo) {
                    if (responseInfo != null) {
                        int code = responseInfo.getCode();
                        if (code == 200) {
                            List<Entity4OrderInfo> dataBean = responseInfo.getData();
                            mView.setList(dataBean);
                        }
                    }
                }

                @Override
                protected void onFailure(int status, String message) {

                }
            };
            mRxManager.add(server.getUnPayOrderListByTab().subscribeWith(observer));
        }
    }

    @Override
    public void makeOrder(Entity4MakeOrder entity) {
        // Code 200 passes getData to makeOrderSuccess, any other code toasts the server message, a
        // transport failure toasts the failure message, and a null response does nothing.
        ResponseDisposable<Entity4MakeOrderResponse> observer = new ResponseDisposable<Entity4MakeOrderResponse>(mContext, true) {
            @Override
            protected void onSuccess(Entity4MakeOrderResponse responseInfo) {
                if (responseInfo != null) {
                    int code = responseInfo.getCode();
                    if (code == 200) {
                        mView.makeOrderSuccess(responseInfo.getData());
                    } else {
                        ToastUtils.showLong(responseInfo.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int status, String message) {
                ToastUtils.showLong(message);
            }
        };
        mRxManager.add(server.makeOrder(entity).subscribeWith(observer));
    }

    /**
     * A null list returns before the listener is attached or the tabs are cleared. The listener is
     * registered before the tabs are rebuilt, so it can receive the selection TabLayout makes when
     * the first tab is added. Each tag equals its title, so listeners can read the string from
     * either.
     */
    public void setTagsData(TabLayout tabLayout, List<String> stringList, TabLayout.BaseOnTabSelectedListener tabSelectedListener) {
        if (stringList == null) return;
        if (tabSelectedListener != null) tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.removeAllTabs();
        for (String str : stringList) {
            tabLayout.addTab(creatTab(tabLayout, str, str));
        }
    }

    private TabLayout.Tab creatTab(TabLayout tabLayout, String title, Object tag) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tab.setTag(tag);
        return tab;
    }

    public void initSwipeRefresh(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener refreshLoadMoreListener) {
        refreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));//设置主题颜色
        refreshLayout.setDisableContentWhenRefresh(false);//刷新时是否禁止内容操作
        refreshLayout.setDisableContentWhenLoading(false);//加载时是否禁止内容操作
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);//内容不满一页时是否可以上拉加载更多
        // A null listener skips the call, leaving any listener set earlier in place.
        if (refreshLoadMoreListener != null) refreshLayout.setOnRefreshLoadMoreListener(refreshLoadMoreListener);
    }

    public ModuleSectionAdapter initRecyclerView(RecyclerView rvRecyclerview, BaseQuickAdapter.OnItemClickListener itemClickListener) {
        // The adapter starts empty; the caller fills it through the returned adapter.
        final List<ModuleSectionEntity> data = new ArrayList<>();
        ModuleSectionAdapter adapter = new ModuleSectionAdapter(data);
        int orientation = 1; //StaggeredGridLayoutManager.HORIZONTAL：横向布局 StaggeredGridLayoutManager.VERTICAL：纵向布局
        // One span in a staggered grid gives a single-column list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, orientation);
        rvRecyclerview.setLayoutManager(staggeredGridLayoutManager);
        adapter.bindToRecyclerView(rvRecyclerview);

        // 10 dp converted to pixels for the screen density, for example 30 px at density 3.
        final int dividerHeight = ConvertUtils.dp2px(10);
        rvRecyclerview.addItemDecoration(new RecycleViewItemDecoration(mContext) {
            @Override
            public Divider getDivider(int itemPosition) {
                //上、左、右三边各显示高度为 dividerHeight 的 Divider
                DividerBuilder builder = new DividerBuilder();
                int topOffset = 0;
                int leftOffset = 0;
                int rightOffset = 0;
                // No bottom line is set, so the gap between consecutive items comes only from the
                // lower item's top line, and nothing is drawn below the last item.
                builder.setTopSideLine(true, 0, dividerHeight, topOffset, 0);
                builder.setLeftSideLine(true, 0, dividerHeight, leftOffset, 0);
                builder.setRightSideLine(true, 0, dividerHeight, rightOffset, 0);
                return builder.create();
            }
        });

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // The span size for each position is read from the matching entry of the list
                // handed to the adapter.
                return data.get(position).getSpanSize();
            }
        });
        if (itemClickListener != null) adapter.setOnItemClickListener(itemClickListener);
        return adapter;
    }

    /**
     * Code 200 closes the view through mView.close, other codes and failures toast a message, and
     * a null response does nothing.
     */
    public void cancleOrder(String orderId) {
        ResponseDisposable<Entity4Base> observer = new ResponseDisposable<Entity4Base>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Base responseInfo) {
                if (responseInfo != null) {
                    int code = responseInfo.getCode();
                    if (code == 200) {
                        mView.close();
                    } else {
                        ToastUtils.showLong(responseInfo.getMessage());
                    }
                }
            }

            @Override
            protected void onFailure(int status, String message) {
                ToastUtils.showLong(message);
            }
        };
        mRxManager.add(server.cancleOrder(orderId).subscribeWith(observer));
    }
}
