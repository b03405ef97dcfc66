package com.fendaro.mine.api;

/**
 * The server's answer to getInfo: code (200 on success, 4001 for an expired login) and
 * data.value, the id of the spot the user owns ("null" when there is none).
 */
public class Entity4SpotID {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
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
