/*
 * Holds one spot detail answer: the request's code and message, with the spot in data. No field
 * has a setter or initializer, so every value comes from deserialization, and a number or flag
 * missing from the answer stays 0 or false. DataBean and its ponds are Serializable, yet a Bundle
 * can carry spotFishponds only if the list object itself is Serializable, as ArrayList is.
 */
package com.pelratra.sports.home.data.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A fishing spot's detail.
 */
public class Entity4AnglingDetail {

    private int code;
    private String message;
    /**
     * Stays null when the answer carries no data, so check it before reading any spot field.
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
        private String name;
        private String icon;
        private String address;
        private String phone;
        /**
         * A float, the type the detail view's setStart takes.
         */
        private float star;
        /**
         * Counts default to 0 when missing and are the ints that setActiveCount, setSignCount and
         * setStartCount take.
         */
        private int activityCount;
        private int enrollCount;
        private int collectCount;
        /**
         * Primitive, so an answer without it reads as not collected.
         */
        private boolean collectHave;
        /**
         * Comma-separated image addresses.
         */
        private String posters;
        /**
         * Comma-separated spot type numbers.
         */
        private String spotType;
        private String fishes;
        private String content;
        /**
         * Latitude and longitude stay text, the form setLatAndlng takes.
         */
        private String lat;
        private String lng;
        private int waterCount;
        /**
         * Depth and area are floats here, while each pond gives its own measures as text.
         */
        private float waterDepth;
        private float waterSquare;
        /**
         * Null when the answer lists no ponds; check it before iterating.
         */
        private List<SpotFishpondsBean> spotFishponds;
        /**
         * The address of the spot's mini-program code image.
         */
        private String miniShare;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public float getStar() {
            return star;
        }

        public int getActivityCount() {
            return activityCount;
        }

        public int getEnrollCount() {
            return enrollCount;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public boolean isCollectHave() {
            return collectHave;
        }

        public String getPosters() {
            return posters;
        }

        public String getSpotType() {
            return spotType;
        }

        public String getFishes() {
            return fishes;
        }

        public String getContent() {
            return content;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public int getWaterCount() {
            return waterCount;
        }

        public float getWaterDepth() {
            return waterDepth;
        }

        public float getWaterSquare() {
            return waterSquare;
        }

        public List<SpotFishpondsBean> getSpotFishponds() {
            return spotFishponds;
        }

        public String getMiniShare() {
            return miniShare;
        }

        /**
         * A pond of the spot; its measures are text as the owner entered them.
         */
        public static class SpotFishpondsBean implements Serializable {
            /**
             * Every pond measure is a String, so any arithmetic needs parsing and must cope with
             * text that is not a number.
             */
            private String nameX;
            private String waterSquareX;
            private String rodLongX;
            private String spotCountX;
            private String waterDepthX;
            private String spotDistanceX;

            public String getNameX() {
                return nameX;
            }

            public String getWaterSquareX() {
                return waterSquareX;
            }

            public String getRodLongX() {
                return rodLongX;
            }

            public String getSpotCountX() {
                return spotCountX;
            }

            public String getWaterDepthX() {
                return waterDepthX;
            }

            public String getSpotDistanceX() {
                return spotDistanceX;
            }
        }
    }
}
