package com.pelratra.sports.fish.fragment;

/**
 * One banner of the fishing-spot tab: its image and title, and what a tap opens (type 1 spot,
 * 2 match, 3 activity, 4 news; targetId the id of that page's item).
 */
public class BannerEntity {

    private String icon;
    private String title;
    private int type;
    private int targetId;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTargetId() {
        return targetId;
    }
}
