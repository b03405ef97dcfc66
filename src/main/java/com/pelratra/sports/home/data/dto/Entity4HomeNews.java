/*
 * Holds one page of the home page's articles as the server returns them: a status code and
 * message, then under data the paging info and the list of article rows. Each row has a title,
 * image URLs and a creation time. The class only reads these values back through getters and never
 * sets them itself.
 */
package com.pelratra.sports.home.data.dto;

import java.util.List;

/**
 * One page of the home page's articles (hot or newest).
 */
public class Entity4HomeNews {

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
        private PageBean page;
        private List<ListBean> list;

        public PageBean getPage() {
            return page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class PageBean {
            /**
             * Tells how many pages the articles span; as an int it stays 0 until filled.
             */
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }
        }

        public static class ListBean {
            private String title;
            private List<String> images;
            /**
             * Epoch milliseconds.
             */
            private long createTime;

            public String getTitle() {
                return title;
            }

            public List<String> getImages() {
                return images;
            }

            /**
             * A long, because an int holds at most 2,147,483,647 milliseconds, only about 24.8
             * days past the epoch.
             */
            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
