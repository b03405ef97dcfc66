package com.pelratra.sports.home.data.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home page's banner. A banner's type says what it opens: 1 a spot, 2 an activity, 3 a match,
 * 4 an article; targetId is the id of that spot, event or article.
 */
public class Entity4HomeBanner {

    private int code;
    private ArrayList<DataBean> data;

    public int getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, as the list is cached on disk.
     */
    public static class DataBean implements Serializable {
        private String icon;
        private int type;
        private int targetId;

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public int getTargetId() {
            return targetId;
        }
    }
}
