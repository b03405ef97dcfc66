/*
 * Declares the contract for the activity-publishing screen: the View offers setters that fill form
 * fields such as times, price, counts, cover, content and types, and the Presenter submits the
 * finished form as one Entity4PublushActive.
 */
package com.zentafen.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.zentafen.data.Entity4PublushActive;

import java.util.Calendar;
import java.util.List;

public interface Constract4Publish {

    interface View extends BaseView {
        void setLotTime(String time);

        void setType(int position);

        void setfishNum(int max);

        void setPrice(String time);

        void setPepoperNumber(String max);

        /**
         * These time setters receive each value both as a Calendar and as display text, while the
         * String-only variants below take start and end dates as text alone.
         */
        void setStartTime(Calendar calendar, String time);

        void setEndTime(Calendar calendar, String time);

        void setYaoHaoTime(Calendar calendar, String time);

        void setCover(String s);

        void setContent(String activityContent);

        void setPayType(int position);

        void closePage();

        void setStartData(List<String> eventDate);

        void setrepurchase(double max);

        void setSpotType(int position);

        void setPosers(String sponsor);

        void settitle(String title);

        void setStartTimeString(String start_date);

        void setEndTimeString(String end_date);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void pushActivie(Entity4PublushActive entity);

    }
}
