/*
 * Ties an event's ranking page to its presenter, which binds a RecyclerView, loads rows by event
 * id and hands out the rows it holds, for instance to the ranking share contract.
 */
package com.pelratra.sports.home.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.EntityRanking;

import java.util.ArrayList;

/**
 * The ranking of an event.
 */
public interface ContractRankingList {

    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRecyclerView(RecyclerView recyclerView);

        public abstract void reqRankingListData(String eventId);

        /**
         * The rows shown now, best first.
         */
        public abstract ArrayList<EntityRanking> getRankingList();
    }
}
