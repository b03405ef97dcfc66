package com.proxy.bean;

import java.math.BigDecimal;

/**
 * The agent's account summary for the task month: the commission earned (feeCount), the events
 * held at the agent's spots (actualGameCount) and the people who signed up to them
 * (applicationCount).
 */
public class AccountDataEntity {

    private BigDecimal feeCount;
    private int actualGameCount;
    private int applicationCount;

    public BigDecimal getFeeCount() {
        return feeCount;
    }

    public int getActualGameCount() {
        return actualGameCount;
    }

    public int getApplicationCount() {
        return applicationCount;
    }
}
