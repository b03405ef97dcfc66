package com.business.data;

import java.util.List;

/**
 * Answer of getSpotTabInfo: the merchant's own spot (extend) and the events published there
 * (list). The envelope is read as it comes, so callers check code themselves.
 */
public class Entity4BuiessTab {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ExtendBean extend;
        private List<ListBean> list;

        public ExtendBean getExtend() {
            return extend;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * The spot: cover, name, star rating, how many users collected it and its attestation
         * state.
         */
        public static class ExtendBean {

            private String icon;
            private String name;
            private float star;
            private int collectNum;
            private int attestation;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public float getStar() {
                return star;
            }

            public int getCollectNum() {
                return collectNum;
            }

            public int getAttestation() {
                return attestation;
            }
        }

        /**
         * One published event. startTime is in milliseconds; type 1 is an activity, any other a
         * match.
         */
        public static class ListBean {

            private int id;
            private int type;
            private String name;
            private String coverImage;
            private long startTime;
            private int enrollCount;
            private int peopleNumber;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public long getStartTime() {
                return startTime;
            }

            public int getEnrollCount() {
                return enrollCount;
            }

            public int getPeopleNumber() {
                return peopleNumber;
            }
        }
    }
}
