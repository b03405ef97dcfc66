package com.pelratra.sports.common.entity;

import java.util.ArrayList;

/**
 * The server's banners for one place in the app: code (200 on success), message and the banners.
 */
public class Entity4Banner {

    private int code;
    private String message;
    private ArrayList<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The banner image's URL.
         */
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
