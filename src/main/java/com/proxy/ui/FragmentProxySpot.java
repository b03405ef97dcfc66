/*
 * Lists the proxy's spots with pull-to-refresh and load-more. It reuses the ContractProxyMain.View
 * interface, so the profile and event callbacks are left empty. Each time the fragment becomes
 * visible, it requests page 1 with size 10 through mListParams; refresh resets pageNo to "1", and
 * load-more sends the map unchanged. When the presenter reports a tapped spot through
 * jumpToSpotDetails, the spot detail screen opens with the id in a bundle. The title bar's back
 * button pops this fragment.
 */
package com.proxy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BaseFragment;
import com.proxy.Contract.ContractProxyMain;
import com.proxy.R;
import com.proxy.presenter.PresenterProxySpot;
import com.proxy.routerImp.RouterImp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public class FragmentProxySpot extends BaseFragment<PresenterProxySpot> implements ContractProxyMain.View, View.OnClickListener {
    private RecyclerView mRvSpotList;
    private SmartRefreshLayout mRefreshLayout;

    private LinkedHashMap<String, String> mListParams = new LinkedHashMap<>();


    /**
     * Ends the refresh animation when message what == 1 arrives, which happens two seconds after
     * each pull-to-refresh.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                mRefreshLayout.finishRefresh(true);
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.layout_proxy_spot_list;
    }

    /**
     * Fills the included title bar: the back view pops this fragment off the stack.
     */
    private void initTitle() {
        LinearLayout titleLayout = mView.findViewById(R.id.id_title_in_spot_list);
        View backView = titleLayout.findViewById(R.id.id_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView titleText = titleLayout.findViewById(R.id.id_title_text);
        titleText.setText("代理钓场");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        // The refresh layout is wired before the list is set up, and the replacement refresh
        // listener below must come after it.
        initRefreshLayout();
        initRecyclerView();

        // Set after initRefreshLayout(), so it replaces that refresh listener. Like that
        // listener, it resets pageNo to 1.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mListParams.put("pageNo", "1");
                mPresenter.getProxySpotList(mListParams);//重新刷新钓场
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 2000);
            }
        });
    }

    @Override
    protected PresenterProxySpot setPresenter() {
        return new PresenterProxySpot();
    }

    private void initRefreshLayout() {
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends the current params without changing pageNo here.
                mPresenter.getProxySpotList(mListParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mListParams.put("pageNo", "1");
                mPresenter.getProxySpotList(mListParams);
            }
        });
    }

    private void initRecyclerView() {
        mRvSpotList = mView.findViewById(R.id.rv_spot_list);
        mPresenter.initRecyclerView(mRvSpotList);
    }

    /**
     * Nothing loads here; the first request comes from onSupportVisible.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Every time the fragment becomes visible, it reloads from page 1 with 10 items, dropping
        // any pages loaded before.
        mListParams.put("pageSize", "10");
        mListParams.put("pageNo", "1");
        mPresenter.getProxySpotList(mListParams);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void jumpToDetails(int eventId, int canSignUp) {

    }

    @Override
    public void jumpToSpotDetails(String spotId) {
        // The spot id travels under the key "key_spot_id" to the detail fragment built by the home
        // router.
        Bundle bundle = new Bundle();
        bundle.putString("key_spot_id", spotId);
        start(RouterImp.mService4Home.newFragmentAnglingDetail(bundle), 2);
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setHead(String headUrl) {

    }

    @Override
    public void setInviteCode(String code) {

    }

    @Override
    public void setAppPerentage(int percent) {

    }

    @Override
    public void setActualGameCount(int count) {

    }

    @Override
    public void setFeeCount(BigDecimal fee) {

    }

    @Override
    public void setPhone(String phone) {

    }
}
