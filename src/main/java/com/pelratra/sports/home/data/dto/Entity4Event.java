/*
 * Holds one event detail answer: the request's code and message, with the event in data. Values
 * come only from deserialization, as no field has a setter or initializer, so a flag the answer
 * omits stays 0. For isPast, isCollect and isPay that reads as not ended, not collected and not
 * paid. The DataBean field types match the types taken by the corresponding setters of the event
 * detail view's contract.
 */
package com.pelratra.sports.home.data.dto;

import java.io.Serializable;

/**
 * An event's (activity's or match's) detail.
 */
public class Entity4Event {

    private int code;
    private String message;
    /**
     * Stays null when the answer carries no data, so check it before reading event fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, as the share page receives it in its arguments.
     */
    public static class DataBean implements Serializable {
        /**
         * An int here, which the collect calls send as it is, but getEventDetail takes the id as
         * text.
         */
        private int id;
        private String name;
        /**
         * 1 an activity, 2 a match.
         */
        private int type;
        private String coverImage;
        /**
         * Comma-separated image addresses.
         */
        private String posters;
        /**
         * Epoch milliseconds, as endTime.
         */
        private long startTime;
        /**
         * Subtracting startTime from endTime gives the length in milliseconds: a difference of
         * 7,200,000 is two hours.
         */
        private long endTime;
        /**
         * 0 while the event has not ended.
         */
        private int isPast;
        /**
         * 1 when the user has collected it.
         */
        private int isCollect;
        /**
         * 1 when the user has paid for it.
         */
        private int isPay;
        /**
         * money is a float, while prepayMoney and repurchase are doubles; setMoney, setPrepayMoney
         * and setRepurchase take the same types.
         */
        private float money;
        private double prepayMoney;
        private double repurchase;
        /**
         * In jin.
         */
        private int fishNum;
        private String fishes;
        private String content;
        private String address;
        /**
         * Coordinates stay text, the form setLocal takes.
         */
        private String latitude;
        private String longitude;
        private String phone;
        private String leaderName;
        private int readNum;
        private String spotName;
        /**
         * An int, unlike the spot detail's comma-separated spotType text.
         */
        private int spotType;
        private String tab;
        private int eventTimes;
        private String fishpondName;
        /**
         * The most people it takes.
         */
        private int peopleNumber;
        /**
         * Comma-separated avatar addresses of the ranking's first lines.
         */
        private String rankAvatars;
        /**
         * The address of the event's mini-program code image.
         */
        private String miniShare;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getPosters() {
            return posters;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * An int here, while the search row's isPast is the text "0" or "1".
         */
        public int getIsPast() {
            return isPast;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public int getIsPay() {
            return isPay;
        }

        public float getMoney() {
            return money;
        }

        public double getPrepayMoney() {
            return prepayMoney;
        }

        public double getRepurchase() {
            return repurchase;
        }

        public int getFishNum() {
            return fishNum;
        }

        public String getFishes() {
            return fishes;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPhone() {
            return phone;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public int getReadNum() {
            return readNum;
        }

        public String getSpotName() {
            return spotName;
        }

        public int getSpotType() {
            return spotType;
        }

        public String getTab() {
            return tab;
        }

        public int getEventTimes() {
            return eventTimes;
        }

        public String getFishpondName() {
            return fishpondName;
        }

        public int getPeopleNumber() {
            return peopleNumber;
        }

        /**
         * Comma-separated text, which setPaimingList takes together with the event's id.
         */
        public String getRankAvatars() {
            return rankAvatars;
        }

        public String getMiniShare() {
            return miniShare;
        }
    }
}
