package com.fendaro.points_market.data;

/**
 * The points tab's answer from getSeriesSign: code (200 on success), message and the user's
 * points.
 */
public class Entity4PointTab {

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
        /**
         * currency : 可用积分
         */
        private int currency;

        public int getCurrency() {
            return currency;
        }
    }
}
