package com.pelratra.sports.fish.search;

/**
 * One match or activity found by the search: type 1 activity, 2 match; spotType 1 to 4; isPast
 * "0" open for sign-up, "1" past; tab "normal" or "donkey"; eventTimes 1 day session, else night.
 */
public class EntitySearchEvent {

    private String id;
    private String name;
    private int type;
    private String coverImage;
    private String spotName;
    private int spotType;
    private String fishes;
    private int eventTimes;
    private String tab;
    private String isPast;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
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

    public String getFishes() {
        return fishes;
    }

    public int getEventTimes() {
        return eventTimes;
    }

    public String getTab() {
        return tab;
    }

    public String getIsPast() {
        return isPast;
    }
}
