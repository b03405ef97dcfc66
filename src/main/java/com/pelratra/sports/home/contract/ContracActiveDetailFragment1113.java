package com.pelratra.sports.home.contract;

import com.pelratra.sports.common.base.BasePresenter;
import com.pelratra.sports.common.base.BaseView;
import com.pelratra.sports.home.data.dto.DouBanDto;
import com.pelratra.sports.home.data.dto.Entity4Event;

import java.util.ArrayList;

/**
 * Event or activity detail: each field of the event goes to the view through its own setter.
 */
public interface ContracActiveDetailFragment1113 {

    interface View extends BaseView {
        /**
         * The approval request succeeded.
         */
        void onApprovalComplete();

        void setPhone(String phone);

        void setLeaderName(String leaderName);

        void setReadNumber(int readNumber);

        void close();

        void setContent(String content);

        void setAddress(String address);

        void setfishCount(int fishCount);

        void setMoney(float price);

        /**
         * 1 when the user has collected the event.
         */
        void setCollect(int collect);

        void setStartTime(long startMillis, long endMillis);

        /**
         * 1 when the user has paid for it.
         */
        void setISPay(int payStatus);

        void setTab(String tab);

        void setName(String name);

        /**
         * Comma-separated image addresses.
         */
        void setCoverImage(String coverImage);

        void updataBanner(ArrayList<String> images, int position);

        void setLocal(String lat, String lng);

        void changeStartEvent();

        void changeUnStartEvent();

        /**
         * 0 while it has not ended.
         */
        void setPass(int status);

        void setTime(long time, int status);

        void setspotName(String spotName);

        void setSpotType(int spotType);

        /**
         * Comma-separated avatar addresses of the ranking, and the event id the ranking belongs to.
         */
        void setPaimingList(String avatars, int eventId);

        void setRepurchase(double repurchase);

        void setPrepayMoney(double prepayMoney);

        void setPondName(String pondName);

        void setriye(int eventTimes);

        void setfishes(String fishes);

        void setPeopleNumber(int peopleNumber);

        void getSubjectsDataFail(int code, String message);

        void getSubjectsDataSuccess(DouBanDto dto);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * The event last loaded, or null before it has loaded.
         */
        public abstract Entity4Event.DataBean getEntityEventData();
    }
}
