package com.fendaro.mine.api;

/**
 * The server's answer to getMineTabInfo, the counts of the my page: code (200 on success) and
 * data with the wallet balance (money, yuan as text), coupons, favourites (collect), and the
 * activities and matches (game) signed up for.
 */
public class Entity4MinTab {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private int coupons;
        private int collect;
        private int activity;
        private int game;

        public String getMoney() {
            return money;
        }

        public int getCoupons() {
            return coupons;
        }

        public int getCollect() {
            return collect;
        }

        public int getActivity() {
            return activity;
        }

        public int getGame() {
            return game;
        }
    }
}
