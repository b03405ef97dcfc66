/*
 * Carries the user id, amount and pay type needed to start a payment, as a serializable bean whose
 * setters store values unchanged with no checks.
 */
package com.pelratra.sports.home.data.dto;

import java.io.Serializable;

/**
 * 调起支付
 */
public class Entity4BuyFishPayRequest implements Serializable {
    /**
     * 用戶ID
     */
    private String makeUserId;
    /**
     * 支付金额
     */
    private String tranAmount;
    /**
     * 支付方式
     */
    private int payType;

    public String getMakeUserId() {
        return makeUserId;
    }

    public void setMakeUserId(String makeUserId) {
        this.makeUserId = makeUserId;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    /**
     * The amount is kept as text and never parsed here, so a malformed value is stored as given.
     */
    public void setTranAmount(String tranAmount) {
        this.tranAmount = tranAmount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
