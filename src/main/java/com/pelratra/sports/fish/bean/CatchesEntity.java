/*
 * Holds one catch card's fields with getters only. It has no setters or constructor, so the fields
 * are filled directly, as a library that writes fields by name does. An absent number reads 0 and
 * an absent string reads null.
 */
package com.pelratra.sports.fish.bean;

/**
 * One posted catch in a list: its card's cover, title, place, author and likes.
 */
public class CatchesEntity {

    private String id;
    private String title;
    private String address;
    private String coverImage;
    /**
     * Kept as an int, not a boolean.
     */
    private int isLike;
    private int likeCount;
    private String userHeadImg;
    private String userNickName;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserNickName() {
        return userNickName;
    }
}
