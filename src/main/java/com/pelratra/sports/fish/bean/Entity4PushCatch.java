package com.pelratra.sports.fish.bean;

/**
 * The body of a posted catch: its text, place, cover image address and the spot it was caught at.
 */
public class Entity4PushCatch {

    private String address;
    private String content;
    private String coverImage;
    private String spotId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }
}
