package com.pelratra.sports.home.data.dto;

import java.util.List;

/**
 * A page of paid orders; paying an order from the wallet answers with the paid order in it.
 */
public class Entity4PayedOrder {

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
        private List<Entity4OrderInfo> list;

        public List<Entity4OrderInfo> getList() {
            return list;
        }
    }
}
