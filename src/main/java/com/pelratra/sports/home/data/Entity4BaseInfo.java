package com.pelratra.sports.home.data;

/**
 * The member summary the home page shows: points and member level (0 when not logged in).
 */
public class Entity4BaseInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private float currency;
        private int userLevel;

        public float getCurrency() {
            return currency;
        }

        public int getUserLevel() {
            return userLevel;
        }
    }
}
