/*
 * Shows a ranking list the caller already holds, of the same type
 * PresentRankingList.getRankingList returns, using a lazily created, reused adapter and no network
 * request.
 */
package com.pelratra.sports.home.presenter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.home.adapter.AdapterRankingShare;
import com.pelratra.sports.home.contract.ContractRankingShare;
import com.pelratra.sports.home.data.EntityRanking;

import java.util.ArrayList;

public class PresentRankingShare extends ContractRankingShare.Presenter {
    private AdapterRankingShare mAdapterRankingList;

    @Override
    public void initRecyclerView(RecyclerView recyclerView, ArrayList<EntityRanking> rankingList) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(getRankingListAdapter());
        // Data is set after the adapter is attached; each call replaces the adapter's data with
        // rankingList and reattaches the same adapter.
        getRankingListAdapter().setDataList(rankingList);
    }

    private AdapterRankingShare getRankingListAdapter() {
        if (mAdapterRankingList == null) {
            mAdapterRankingList = new AdapterRankingShare(mContext);
        }
        return mAdapterRankingList;
    }
}
