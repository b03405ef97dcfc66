package com.pelratra.sports.home.data.dto;

/**
 * The answer to paying a seller for fish: from the wallet it is done; by Alipay or WeChat the
 * value is the payment string their SDK takes.
 */
public class Entity4BuyFishResponse {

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
