/*
 * Holds a response envelope with a numeric code, a message and a data payload, plus the nested
 * payload type with counts, a percentage, two time strings, a fee amount, an invite code and a
 * user id. ModelProxyMain.getTaskCommissionerInfo emits this whole envelope, so its caller sees
 * code and message directly.
 */
package com.proxy.bean;

import java.math.BigDecimal;

public class Bean4TaskCommissionerInfoRespose {

    /**
     * Unset int fields read as 0 and unset references as null, so a missing data payload shows up
     * as getData() returning null.
     */
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        private int actualGameCount;
        private int applicationCount;
        /**
         * Kept as a whole int, so any fractional part is not represented.
         */
        private int applicationPercentage;
        /**
         * createTime and taskTime stay as strings; nothing here parses them into dates.
         */
        private String createTime;
        /**
         * BigDecimal keeps the fee as an exact decimal rather than a binary floating-point value.
         */
        private BigDecimal feeCount;
        private String inviteCode;
        private int taskGameCount;
        private String taskTime;
        private int userId;

        public int getActualGameCount() {
            return actualGameCount;
        }

        public void setActualGameCount(int actualGameCount) {
            this.actualGameCount = actualGameCount;
        }

        public int getApplicationCount() {
            return applicationCount;
        }

        public void setApplicationCount(int applicationCount) {
            this.applicationCount = applicationCount;
        }

        public int getApplicationPercentage() {
            return applicationPercentage;
        }

        public void setApplicationPercentage(int applicationPercentage) {
            this.applicationPercentage = applicationPercentage;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getTaskGameCount() {
            return taskGameCount;
        }

        public void setTaskGameCount(int taskGameCount) {
            this.taskGameCount = taskGameCount;
        }

        public String getTaskTime() {
            return taskTime;
        }

        public void setTaskTime(String taskTime) {
            this.taskTime = taskTime;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public BigDecimal getFeeCount() {
            return feeCount;
        }

        public void setFeeCount(BigDecimal feeCount) {
            this.feeCount = feeCount;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }
}
