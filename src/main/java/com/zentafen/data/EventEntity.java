package com.zentafen.data;

/**
 * One event or activity in the list of a city (ApiMatch.getEventList).
 */
public class EventEntity {

    private String id;
    /**
     * 1 活动, 2 赛事.
     */
    private int type;
    private String name;
    private String coverImage;
    private String spotName;
    /**
     * 1 黑坑, 2 路亚, 3 自然水域, 4 海钓.
     */
    private int spotType;
    /**
     * Start, in epoch milliseconds.
     */
    private long startTime;
    private String fishes;
    /**
     * "normal" 正钓, "donkey" 偷驴, ...
     */
    private String tab;
    /**
     * 1 日场, otherwise 夜场.
     */
    private int eventTimes;
    /**
     * "0" open for sign-up, "1" past.
     */
    private String isPast;
    private int peopleNumber;
    private double money;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getSpotName() {
        return spotName;
    }

    public int getSpotType() {
        return spotType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getFishes() {
        return fishes;
    }

    public String getTab() {
        return tab;
    }

    public int getEventTimes() {
        return eventTimes;
    }

    public String getIsPast() {
        return isPast;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public double getMoney() {
        return money;
    }
}
