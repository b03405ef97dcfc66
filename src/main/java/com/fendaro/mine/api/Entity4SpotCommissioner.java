package com.fendaro.mine.api;

/**
 * The server's answer to getUserCommissioner: code (200 on success, 4001 for an expired login) and
 * data.userId, the user id of the agent ("commissioner") the user belongs to, 0 for none.
 */
public class Entity4SpotCommissioner {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;

        public int getUserId() {
            return userId;
        }
    }
}
