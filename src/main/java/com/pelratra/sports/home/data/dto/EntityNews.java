package com.pelratra.sports.home.data.dto;

import java.io.Serializable;
import java.util.List;

/**
 * The news lines of the home page's ticker.
 */
public class EntityNews {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, as the list is cached on disk.
     */
    public static class DataBean implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
