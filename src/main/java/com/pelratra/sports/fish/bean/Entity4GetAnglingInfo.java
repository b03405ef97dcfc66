/*
 * Wraps the spot-form reply: a numeric code, a message and a nested DataBean with the spot's
 * fields, all read-only. Here the measurements are doubles and ints, while the request body
 * Entity4NewAngling holds them as strings, so filling the form from this data needs conversions.
 * The code field is an int, unlike the String code in BaseResponse.
 */
package com.pelratra.sports.fish.bean;

/**
 * The server's answer for one spot's form (the user's own spot, to edit it): code (200 on
 * success), message and the form's fields.
 */
public class Entity4GetAnglingInfo {

    private int code;
    private String message;
    /**
     * Null when the reply has no data object, so check it before reading the fields.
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
     * Static nested, so it can be created without an outer instance.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String address;
        private String areaId;
        /**
         * lat and lng stay strings and can go into the request body's string fields unchanged.
         */
        private String lat;
        private String lng;
        private String phone;
        private String spotType;
        /**
         * The primitive types make a missing value read as 0, so it cannot be told apart from a
         * real 0.
         */
        private double waterSquare;
        private int waterCount;
        private int spotCount;
        private double spotDistance;
        private double rodLong;
        private double waterDepth;
        private String fishes;
        private String content;
        private String leaderName;
        private String leaderPhone;
        private String icon;
        private String posters;
        /**
         * The request body's fields match these names, apart from commissionerName, which it
         * lacks, and userId, which only it has.
         */
        private String inviteCode;
        private String commissionerName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getPhone() {
            return phone;
        }

        public String getSpotType() {
            return spotType;
        }

        public double getWaterSquare() {
            return waterSquare;
        }

        public int getWaterCount() {
            return waterCount;
        }

        public int getSpotCount() {
            return spotCount;
        }

        public double getSpotDistance() {
            return spotDistance;
        }

        public double getRodLong() {
            return rodLong;
        }

        public double getWaterDepth() {
            return waterDepth;
        }

        public String getFishes() {
            return fishes;
        }

        public String getContent() {
            return content;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public String getLeaderPhone() {
            return leaderPhone;
        }

        public String getIcon() {
            return icon;
        }

        public String getPosters() {
            return posters;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getCommissionerName() {
            return commissionerName;
        }
    }
}
