/*
 * Loads a ranking list from the server for a given rank type and shows it in a vertical
 * RecyclerView. One adapter is created lazily and reused, so initRecyclerView, later loads and
 * getRankingList all act on the same instance.
 */
package com.pelratra.sports.home.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.home.adapter.AdapterRankingList;
import com.pelratra.sports.home.contract.ContractRankingList;
import com.pelratra.sports.home.data.BeanRankingValue;
import com.pelratra.sports.home.data.EntityRanking;
import com.pelratra.sports.home.serviceImp.Server4Ranking;

import java.util.ArrayList;

public class PresentRankingList extends ContractRankingList.Presenter {
    private AdapterRankingList mAdapterRankingList;

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(getRankingListAdapter());
    }

    /**
     * Lazy creation lets reqRankingListData or getRankingList run before initRecyclerView without
     * a null adapter; mContext is read on the first call.
     */
    private AdapterRankingList getRankingListAdapter() {
        if (mAdapterRankingList == null) {
            mAdapterRankingList = new AdapterRankingList(mContext);
        }
        return mAdapterRankingList;
    }

    @Override
    public void reqRankingListData(String rankType) {
        // The subscription is tracked in mRxManager. A non-null response replaces the adapter data
        // with getValue, a null response shows a no-ranking toast, and any failure shows a
        // network-error toast whatever the status.
        ResponseDisposable<BeanRankingValue> observer = new ResponseDisposable<BeanRankingValue>(
                mContext, true) {
            @Override
            protected void onSuccess(BeanRankingValue responseInfo) {
                if (responseInfo != null) {
                    getRankingListAdapter().setDataList(responseInfo.getValue());
                } else {
                    ToastUtils.showShortToast(mContext, "暂无排名");
                }
            }

            @Override
            protected void onFailure(int status, String message) {
                ToastUtils.showShortToast(mContext, "网络错误");
            }
        };
        mRxManager.add(Server4Ranking.reqRankingListData(rankType).subscribeWith(observer));
    }

    @Override
    public ArrayList<EntityRanking> getRankingList() {
        return getRankingListAdapter().getDataList();
    }
}
