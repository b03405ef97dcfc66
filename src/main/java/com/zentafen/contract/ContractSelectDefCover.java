/*
 * Declares the default-cover picker contract: its presenter prepares the RecyclerView, supplies
 * the EntityDefCover list and reports the selected cover's URL, while the View adds nothing to
 * BaseView.
 */
package com.zentafen.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.zentafen.data.EntityDefCover;

import java.util.List;

public interface ContractSelectDefCover {
    interface View extends BaseView{

    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void initRecyclerView(RecyclerView recyclerViewDefCover);

        public abstract String getSelectedUrl();

        public abstract List<EntityDefCover> getDefCoverList();
    }
}
