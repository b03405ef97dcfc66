package com.pelratra.sports.home.data;

import java.io.Serializable;

/**
 * One line of an event's ranking: the user and the points scored. Serializable, as the share page
 * receives the list in its arguments.
 */
public class EntityRanking implements Serializable {

    private String headImg;
    private String nickName;
    private int currencyCount;

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCurrencyCount() {
        return currencyCount;
    }
}
