/*
 * Holds one page of a spot's events as the server returns them: a status code and message, and
 * under data a list of event rows. Each row carries the event's id, name, cover image, whether it
 * is an activity or a match, and its start time. The values are only read back through getters.
 */
package com.pelratra.sports.home.data.dto;

import java.util.List;

/**
 * One page of a spot's events.
 */
public class Entity4SpotActiveList {

    private int code;
    private String message;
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

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String name;
            private String coverImage;
            /**
             * 1 an activity, 2 a match.
             */
            private int type;
            /**
             * Epoch milliseconds.
             */
            private long startTime;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public int getType() {
                return type;
            }

            /**
             * Kept as a long: in an int, milliseconds would run out after about 24.8 days
             * (2,147,483,647 ms), far short of any real date.
             */
            public long getStartTime() {
                return startTime;
            }
        }
    }
}
