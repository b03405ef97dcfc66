/*
 * Ties the home page to its presenter. The presenter fetches subject pages, the banner and the
 * weather, and opens banner targets. The view offers setters for what is shown, navigation calls
 * such as toNewsDetail and jumpToSpotDetails, and success or failure callbacks for subject loads.
 */
package com.pelratra.sports.home.contract;

import android.os.Bundle;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.SpotListEntity;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page: member info, weather, banner, news ticker and the nearby spots.
 */
public interface ContractHomeFragment {

    interface View extends BaseView {
        void setPM25(String pm25);

        void toActivieDetail(Bundle bundle);

        void toNewsDetail(int id);

        void goToRule();

        void jumpToSpotDetails(String id);

        void finishLoadMore();

        /**
         * Points as a float, the type Entity4BaseInfo.DataBean.getCurrency returns.
         */
        void setCurrency(float currency);

        /**
         * The badge setters take a View visibility (VISIBLE, INVISIBLE or GONE).
         */
        void setHungjing(int visibility);

        void setBaijing(int visibility);

        void setBaiYin(int visibility);

        void setLoginEd(int visibility);

        /**
         * Takes rows of the home package's SpotListEntity; rows of the fishing tab's subclass can
         * be put in this list too.
         */
        void setList(ArrayList<SpotListEntity> spots);

        void showErrorInfo(String msg);

        void toAnglingDetail(String spotId);

        void setNews(List<String> news);

        void setLocation(String location);

        void setTemp(String temp);

        void setWind(String wind);

        void updataBanner(ArrayList<String> images, int delayTime);

        void getSubjectsDataSuccess(List<Entity4HomeNews.DataBean.ListBean> data);

        void getSubjectsDataFail(int code, String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * pageIndex picks which page of the named subject to load; MonoApi.getSubjectsData sends
         * such a page number as pageNo.
         */
        public abstract void getSubjectsData(String subject, int pageIndex);

        public abstract void getBanner();

        /**
         * Opens what the banner at this position points to.
         */
        public abstract void getTargetUrl(int position);

        public abstract void getWeather();
    }
}
