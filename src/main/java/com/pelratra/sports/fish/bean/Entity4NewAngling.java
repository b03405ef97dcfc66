/*
 * Request body for the spot form; it has setters only and is read only by whatever serializes it.
 * The measurements are Strings, so the typed text is sent as entered. The two counts are boxed
 * Integers, so a count left unset stays null rather than 0. The userId is a primitive int, so it
 * is 0 until set.
 */
package com.pelratra.sports.fish.bean;

/**
 * The body of the spot form, sent as JSON when a spot is registered or edited (id set when
 * edited). Lists (fishes, posters, spotType) are comma-joined; lat, lng and areaId come from the
 * place picker.
 */
public class Entity4NewAngling {

    /**
     * Left null when nothing sets it.
     */
    private String id;
    /**
     * Primitive, so an unset value is 0 rather than null.
     */
    private int userId;
    private String name;
    private String address;
    private String areaId;
    private String lat;
    private String lng;
    private String phone;
    private String spotType;
    /**
     * A string here but a double in the spot-info reply, so values read from that reply must be
     * converted.
     */
    private String waterSquare;
    /**
     * Integer rather than int, so an empty field can stay null instead of being sent as 0.
     */
    private Integer waterCount;
    private Integer spotCount;
    private String spotDistance;
    private String rodLong;
    private String waterDepth;
    /**
     * Holds the list as one joined string, not as an array.
     */
    private String fishes;
    private String content;
    private String leaderName;
    private String leaderPhone;
    private String icon;
    private String posters;
    private String inviteCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSpotType(String spotType) {
        this.spotType = spotType;
    }

    public void setWaterSquare(String waterSquare) {
        this.waterSquare = waterSquare;
    }

    public void setWaterCount(Integer waterCount) {
        this.waterCount = waterCount;
    }

    public void setSpotCount(Integer spotCount) {
        this.spotCount = spotCount;
    }

    public void setSpotDistance(String spotDistance) {
        this.spotDistance = spotDistance;
    }

    public void setRodLong(String rodLong) {
        this.rodLong = rodLong;
    }

    public void setWaterDepth(String waterDepth) {
        this.waterDepth = waterDepth;
    }

    public void setFishes(String fishes) {
        this.fishes = fishes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setLeaderPhone(String leaderPhone) {
        this.leaderPhone = leaderPhone;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPosters(String posters) {
        this.posters = posters;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
