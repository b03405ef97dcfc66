/*
 * Ties the ranking share poster to its presenter, whose only call binds a RecyclerView to a list
 * the caller passes in; no load is declared here.
 */
package com.pelratra.sports.home.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.EntityRanking;

import java.util.ArrayList;

/**
 * The share poster of a ranking the caller already holds.
 */
public interface ContractRankingShare {

    interface View extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRecyclerView(RecyclerView recyclerView, ArrayList<EntityRanking> rankingList);
    }
}
