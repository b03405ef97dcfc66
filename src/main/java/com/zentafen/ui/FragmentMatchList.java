/*
 * Shows a paged, pull-to-refresh list of events for one type and start time, with all request
 * parameters kept in the shared mParams map. newInstance stores type and start time as arguments,
 * and onCreate reads them back. initView hands the refresh layout and recycler view to the
 * presenter. initData then fills the map and sends the first request. Refresh and load-more resend
 * the same map, so initData must have filled type, pageSize and startTime before either gesture
 * runs.
 */
package com.zentafen.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.StringUtil;
import com.zentafen.R;
import com.zentafen.contract.ContractMatchList;
import com.zentafen.data.EventEntity;
import com.zentafen.persenter.PresenterMatchList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.server.Server;

import java.util.LinkedHashMap;

/**
 *
 * @description 更多比赛/活动
 */
public class FragmentMatchList extends BaseFragment<PresenterMatchList> implements ContractMatchList.View, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate; the two must match or the
     * defaults stay in place.
     */
    private static final String ARG_TYPE = "arg_type";
    private static final String ARG_TIME = "arg_time";
    private RecyclerView mRvEventList;
    /**
     * Insertion-ordered request parameters, shared by the first load, refresh and load-more, so a
     * value set once in initData is sent with every later request.
     */
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
    private String mType = "2"; // 默认比赛
    private String mStartTime = "";
    private SmartRefreshLayout mRefreshLayout;

    public static FragmentMatchList newInstance(String type, String startTime) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        bundle.putString(ARG_TIME, startTime);
        FragmentMatchList fragment = new FragmentMatchList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing type argument falls back to "2", the same as the field default, so an
            // absent or null argument leaves the default unchanged.
            mType = StringUtil.getNoNullStr(bundle.getString(ARG_TYPE), "2");
            mStartTime = StringUtil.getNoNullStr(bundle.getString(ARG_TIME));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_match_list;
    }

    @Override
    protected PresenterMatchList setPresenter() {
        return new PresenterMatchList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The map is passed on exactly as the last request left it; this class does not
                // advance pageNo itself.
                mPresenter.reqEventList(mParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets only pageNo and areaId and keeps type, pageSize and startTime
                // from initData. The area code is read again here, so an area change takes effect
                // on the next pull-to-refresh.
                mParams.put("pageNo", "1");
                String areaId = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100"); // 默认使用北京的区划代码
                mParams.put("areaId", areaId);
                mPresenter.reqEventList(mParams);
            }
        });
    }

    private void initRecyclerView() {
        mRvEventList = mView.findViewById(R.id.rv_event_list);
        mPresenter.initRecyclerView(mRvEventList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String areaId = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100"); // 默认使用北京的区划代码
        // Every request starts at page 1 with 10 items per page.
        mParams.put("pageNo", "1");
        mParams.put("pageSize", "10");
        mParams.put("type", mType);
        mParams.put("areaId", areaId);
        mParams.put("startTime", mStartTime);
        mPresenter.reqEventList(mParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_match_main_back) {
            pop();
        }
    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void jumpToDetailPage(EventEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event_id", entity.getId()); // 赛事ID
        bundle.putInt("key_event_type", entity.getType()); // 赛事类型
        // The detail page is built from the event's id and type. It is started through the
        // fragment two parent levels up, which the cast requires to be a FragmentMatchMain.
        BaseFragment to = Server.mService4Home.newFragmentEventDetail(bundle);
        ((FragmentMatchMain) getParentFragment().getParentFragment()).start(to, 2);
    }
}
