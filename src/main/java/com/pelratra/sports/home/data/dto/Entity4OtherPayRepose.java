package com.pelratra.sports.home.data.dto;

/**
 * The answer to starting an order's payment by Alipay or WeChat: the payment string their SDK
 * takes.
 */
public class Entity4OtherPayRepose {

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
        private String value;

        public String getValue() {
            return value;
        }
    }
}
