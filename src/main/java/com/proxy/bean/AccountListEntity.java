package com.proxy.bean;

import java.math.BigDecimal;

/**
 * One entry of the agent's account book. type 1 is an event commission, 2 a percentage share;
 * createTime is in milliseconds.
 */
public class AccountListEntity {

    private int type;
    private String name;
    private BigDecimal money;
    private long createTime;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public long getCreateTime() {
        return createTime;
    }
}
