package com.pelratra.sports.home.data.dto;

/**
 * An event sign-up order.
 */
public class Entity4OrderInfo {

    /**
     * The order's code.
     */
    private String applicationCode;
    /**
     * 1 unpaid, 2 paid.
     */
    private int status;
    private int eventId;
    private String eventName;
    /**
     * 1 an activity, 2 a match.
     */
    private int eventType;
    private String icon;
    private int spotId;
    /**
     * The user who owns the spot.
     */
    private int spotUserId;
    private String address;
    private String lat;
    private String lng;
    /**
     * Epoch milliseconds, as startDate and endDate.
     */
    private long createTime;
    private long startDate;
    private long endDate;
    private int fishNum;
    /**
     * How many people the order signs up.
     */
    private int peopleNumber;
    /**
     * The price for one person.
     */
    private double price;
    /**
     * The amount to pay, as text.
     */
    private String tranAmount;
    /**
     * The seat drawn once paid.
     */
    private String seatNumber;

    public String getApplicationCode() {
        return applicationCode;
    }

    public int getStatus() {
        return status;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventType() {
        return eventType;
    }

    public String getIcon() {
        return icon;
    }

    public int getSpotId() {
        return spotId;
    }

    public int getSpotUserId() {
        return spotUserId;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getFishNum() {
        return fishNum;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public double getPrice() {
        return price;
    }

    public String getTranAmount() {
        return tranAmount;
    }

    public String getSeatNumber() {
        return seatNumber;
    }
}
