/*
 * Shows the redemption orders as two tabbed lists, one for status "2" and one for status "3", with
 * a title bar that has a back button and a scan button. One parameter map (pageNo, pageSize,
 * status) is kept by the fragment and passed to the presenter on every tab change, pull-to-refresh
 * and load-more. The presenter builds the tabs, refresh layout and list, then calls back through
 * the ContractCurrencyOrder.View methods to stop the refresh animations, scroll to the top, reload
 * or confirm an item. The presenter needs these views built first, so initView sets them up before
 * any request is made.
 */
package com.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.business.R;
import com.business.contract.ContractCurrencyOrder;
import com.business.data.EntityCurrency;
import com.business.presenter.PresenterCurrencyOrder;
import com.google.android.material.tabs.TabLayout;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.scan.CaptureActivity;
import com.pelratra.sports.common.widget.JudgeNestedScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentListCurrencyOrder extends BaseFragment<PresenterCurrencyOrder>
        implements ContractCurrencyOrder.View {


    /**
     * Request parameters shared by every reqOrderList call here; each handler writes only the keys
     * it needs, so keys it leaves alone, such as pageSize, keep their earlier values.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private SmartRefreshLayout mRefreshLayout;
    private TabLayout mTlOrderTabs;
    /**
     * Fixed-size list from Arrays.asList; the same two strings are compared in onTabSelected, so a
     * label changed here must be changed there too.
     */
    private List<String> mTagsList;
    private RecyclerView mList;
    private JudgeNestedScrollView mScrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_currency_order_list;
    }

    @Override
    protected PresenterCurrencyOrder setPresenter() {
        return new PresenterCurrencyOrder();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title, tabs, refresh layout and list are looked up from mView in this order; the
        // listeners hold the fragment's fields, not copies.
        initTitle();
        initTab();
        initRefreshLayout();
        initRvExchangeRecords();

    }

    private void initRvExchangeRecords() {
        mList = mView.findViewById(R.id.id_recycler_view_in_currency_list);
        // The presenter binds the list adapter itself; this fragment keeps mList only so
        // scrollToTop can reset it.
        mPresenter.initRecyclerView(mList);
    }

    private void initRefreshLayout() {
        mScrollView = mView.findViewById(R.id.id_scroll_view_incurrency_order_list);
        mRefreshLayout = mView.findViewById(R.id.id_refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more leaves pageNo untouched and sends the map as it stands, so the page
                // requested is whatever value the map holds at that moment.
                mPresenter.reqOrderList(mParams);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts at page 1 but keeps the current status, so it reloads
                // the tab that is showing.
                mParams.put("pageNo", 1);
                mPresenter.reqOrderList(mParams);
            }
        });
    }

    private void initTab() {
        mTlOrderTabs = mView.findViewById(R.id.id_order_tabs_incurrencyorderlist);
        mTagsList = Arrays.asList(new String[]{"未兑换", "已兑换"});
        mPresenter.setTabsData(mTlOrderTabs, mTagsList, new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is compared with the fixed labels using endsWith on the label, so
                // the text equal to "未兑换" takes the first branch (status "2") and "已兑换" the second
                // (status "3"); any other text sends no request.
                String tabTag = tab.getText().toString();
                //判断是哪种类型
                if ("未兑换".endsWith(tabTag)) {
                    // Switching tabs starts at page 1 again, because a page number from the other
                    // tab's paging has no meaning for the new status.
                    mParams.put("pageNo", 1);
                    mParams.put("status", "2");
                    mPresenter.reqOrderList(mParams);
                } else if ("已兑换".endsWith(tabTag)) {
                    mParams.put("pageNo", 1);
                    mParams.put("status", "3");
                    mPresenter.reqOrderList(mParams);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected reloads page 1 with the status it
                // already has.
                mParams.put("pageNo", 1);
                mPresenter.reqOrderList(mParams);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets the paging defaults: page 1 of 10 rows.
        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
        // The status is the selected tab's: initView, which runs first, has set it to "2".
    }

    @Override
    public void finishLoadMore() {
        // Called by the presenter when a load-more request ends, so the footer animation stops.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void scrollToTop() {
        // All three containers are reset (nested scroll view, refresh layout offset, list
        // position), so the view returns to the top whichever one has scrolled.
        mScrollView.smoothScrollTo(0, 0);
        mRefreshLayout.scrollTo(0, 0);
        mList.scrollToPosition(0);

    }

    @Override
    public void refreshList() {

        // Always reloads page 1 of 10 with status "2", whichever tab is selected.
        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
        mParams.put("status", "2");
        mPresenter.reqOrderList(mParams);
    }

    @Override
    public void jumpToDetailPage(EntityCurrency itemEntity) {
        // Asks for confirmation in a pop-up before marking the item as taken; only the confirm
        // action calls the presenter, and cancel just closes the pop-up.
        new PopWindow.Builder(mActivity)
                .setMessage("确认用户已经兑换？")
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The item's code identifies the order to the presenter; itemEntity is
                        // captured by the listener, so the confirm acts on the row that opened the
                        // pop-up.
                        mPresenter.makeSureTake(itemEntity.getCode());
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create().show();
    }

    private void initTitle() {
        LinearLayout idTitleInListCurrencyOrder = mView.findViewById(R.id.id_title_in_list_currency_order);
        // The back button pops this fragment off the fragment stack.
        idTitleInListCurrencyOrder.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        TextView idTitleText = idTitleInListCurrencyOrder.findViewById(R.id.id_title_text);
        idTitleText.setText("商品兑换");

        LinearLayout idShareLayout = idTitleInListCurrencyOrder.findViewById(R.id.id_share_layout);
        ImageView idRightImageview = idTitleInListCurrencyOrder.findViewById(R.id.id_right_imageview);
        // The right-hand icon of the shared title bar is hidden by default; here it is shown as
        // the scan button.
        idRightImageview.setImageResource(R.drawable.ic_scan);
        idRightImageview.setVisibility(View.VISIBLE);
        idRightImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Camera and storage permission groups are requested before the scanner opens; the
                // scanner starts only in onGranted.
                PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE").
                        callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), CaptureActivity.class);
                                // The extra tells CaptureActivity that the scan comes from the
                                // orders screen.
                                intent.putExtra("key_scan_from", CaptureActivity.SCAN_FROM_ORDERS);
                                startActivity(intent);
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                            }
                        }).request();
            }
        });
        // The layout that holds the scan icon is made visible last, after the icon has been set
        // up.
        idShareLayout.setVisibility(View.VISIBLE);
    }
}
