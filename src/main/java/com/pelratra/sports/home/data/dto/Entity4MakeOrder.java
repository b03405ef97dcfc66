/*
 * Holds the fields of one order (user, merchant, event, spot, application code, count, amount and
 * pay type) as a serializable bean. Its setters store values exactly as given, with no validation
 * or conversion.
 */
package com.pelratra.sports.home.data.dto;

import java.io.Serializable;

public class Entity4MakeOrder implements Serializable {
    /**
     * 用戶ID
     */
    private int userId;
    /**
     * 商户ID
     */
    private int spotUserId;
    /**
     * 活动ID
     */
    private String eventId;
    /**
     * 钓位编号
     */
    private String spotId;
    /**
     * 应用领取的编码
     */
    private String applicationCode;
    /**
     * 数量
     */
    private String count;
    /**
     * 支付金额
     */
    private String tranAmount;
    /**
     * 支付方式
     */
    private int payType;

    /**
     * userId, spotUserId and payType are ints that read 0 when never set. The string fields read
     * null when never set.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSpotUserId() {
        return spotUserId;
    }

    public void setSpotUserId(int spotUserId) {
        this.spotUserId = spotUserId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getCount() {
        return count;
    }

    /**
     * The count is kept as text, so callers must parse it before doing arithmetic. A non-numeric
     * value is stored unchanged.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    public void setTranAmount(String tranAmount) {
        this.tranAmount = tranAmount;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * payType here is an int, as in Entity4BuyFishPayRequest. 0 is both its default and a value a
     * caller could set.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }
}
