package com.pelratra.sports.home.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fishing spot detail: the spot's data, its events, its intro and its catches.
 */
public interface ContracAnglingDetailFragment {

    interface View extends BaseView {
        void getSubjectsDataFail(int code, String msg);

        void setName(String name);

        void setContent(String content);

        void setStart(float star);

        void setAddress(String address);

        void setPhone(String phone);

        void setActiveCount(int activeCount);

        void setSignCount(int enrollCount);

        void setStartCount(int collectCount);

        /**
         * Comma-separated spot type numbers.
         */
        void getSpotType(String type);

        void setActiveList(List<Entity4SpotActiveList.DataBean.ListBean> data);

        void closePage();

        /**
         * type 0 is the state that came with the detail, 1 the result of the user's toggle.
         */
        void setCollectHave(boolean collected, int type);

        void setWaterCount(int waterCount);

        void setFishCatchList(List<Entity4FishCatch.DataBean.ListBean> data);

        void setLatAndlng(String lat, String lng);

        void setWaterSquare(float waterSquare);

        void setSpotPonds(List<Entity4AnglingDetail.DataBean.SpotFishpondsBean> ponds);

        void updataBanner(ArrayList<String> images, int currentPage);

        /**
         * Comma-separated image addresses.
         */
        void setBanner(String posters);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * The spot last loaded, or null before it has loaded.
         */
        public abstract Entity4AnglingDetail.DataBean getEntitySpotData();

        public abstract ModuleSectionAdapter initFishCatchRecyclerView(RecyclerView recyclerView, BaseQuickAdapter.OnItemClickListener listener);

        /**
         * Shows what belongs to the tab with this title.
         */
        public abstract void getSubjectsData(String tag);

        public abstract void getFishCatchList(String spotId, int page, int startTime, int endTime);
    }
}
