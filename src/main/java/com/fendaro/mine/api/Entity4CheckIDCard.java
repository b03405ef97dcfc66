package com.fendaro.mine.api;

/**
 * The server's answer to checkIDCard: code (200 on success, 4001 for an expired login) and
 * data.value, true once the user's real name is verified.
 */
public class Entity4CheckIDCard {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean value;

        public boolean isValue() {
            return value;
        }
    }
}
