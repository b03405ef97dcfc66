/*
 * Shows the ranking list for one event whose id comes from the fragment arguments, and leaves list
 * display and data loading to the ContractRankingList presenter. onCreate reads the event id,
 * initView gives the presenter the RecyclerView, and initData asks it for data. The share button
 * passes the presenter's current list on to FragmentRankingShare.
 */
package com.pelratra.sports.home.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.ContractRankingList;
import com.pelratra.sports.home.presenter.PresentRankingList;

/**
 * <p>
 * 描述：排名
 * <p>
 */
public class FragmentRankingList extends BaseFragment<ContractRankingList.Presenter> implements ContractRankingList.View {

    /**
     * Arguments key under which newInstance stores the event id and onCreate reads it back.
     */
    public static final String ARG_MATCH_ID = "arg_match_id";

    private RecyclerView mRvRankingList;
    private ImageView mAppQrCode;

    private String mEventId;

    public static FragmentRankingList newInstance(String eventId) {

        Bundle args = new Bundle();
        args.putString(ARG_MATCH_ID, eventId);
        FragmentRankingList fragment = new FragmentRankingList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that newInstance sets, so the fragment should be built through
        // newInstance rather than the plain constructor.
        mEventId = getArguments().getString(ARG_MATCH_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ranking_list;
    }

    @Override
    protected ContractRankingList.Presenter setPresenter() {
        return new PresentRankingList();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mRvRankingList = mView.findViewById(R.id.rv_ranking_list);
        LinearLayout idBack = mView.findViewById(R.id.id_back);
        LinearLayout llShare = mView.findViewById(R.id.ll_share);
        ImageView ivHelp = mView.findViewById(R.id.iv_help);

        // One listener serves the back, share and help views and dispatches on the clicked view's
        // id; views not passed to this call get no listener.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (R.id.id_back == i) {
                    pop();
                } else if (R.id.ll_share == i) {
                    // Hands the list the presenter holds at click time to the share screen, which
                    // stores it in its own arguments as a Serializable.
                    start(FragmentRankingShare.newInstance(mPresenter.getRankingList()));
                } else if (R.id.iv_help == i) {
                    // The help text gives the ranking rules: only the first sign-up to an event or
                    // activity is ranked, and a sign-up covering several people counts as one
                    // result; the button only closes the dialog.
                    new AlertDialog.Builder(mContext)
                            .setMessage("1. 1个赛事/活动多次报名情况，只统计第一次报名时的排名；\n" +
                                    "2. 一次报名多人，只算1人成绩。")
                            .setPositiveButton("了解", null)
                            .create().show();
                }

            }
        }, idBack, llShare, ivHelp);
        mPresenter.initRecyclerView(mRvRankingList);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mPresenter.reqRankingListData(StringUtil.getNoNullStr(mEventId));
    }

}
