/*
 * A server answer listing places as id and name pairs in data, beside a code and message; getters
 * only.
 */
package com.module.p_c_a_select.Bean;

import java.util.List;

/**
 * Provinces, or the cities or areas under one, with their ids.
 */
public class BeanPCAInfo {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Boxed, so an entry that comes without an id reads as null rather than 0.
         */
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
