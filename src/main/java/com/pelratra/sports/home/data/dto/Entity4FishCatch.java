/*
 * Holds a server reply with one page of catches posted at a spot: a status code and message, and
 * under data a list of rows. Each row has a title, cover image, like count and the poster's
 * nickname and head image. Nothing here sets these values; they are only read back through the
 * getters.
 */
package com.pelratra.sports.home.data.dto;

import java.util.List;

/**
 * One page of the catches posted at a spot.
 */
public class Entity4FishCatch {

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
            private String title;
            private String coverImage;
            /**
             * An int, so it reads 0 until something fills it, never null.
             */
            private int likeCount;
            private String userNickName;
            private String userHeadImg;

            public String getTitle() {
                return title;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public String getUserHeadImg() {
                return userHeadImg;
            }
        }
    }
}
