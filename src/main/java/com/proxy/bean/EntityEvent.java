/*
 * Carries one event's fields: cover image, name, spot details, several timestamps, counts, format
 * and status codes, a money amount and a pin flag. ModelProxyMain emits lists of these from
 * getEventList and getApprovalList. Beyond plain getters and setters the class has no logic, and
 * no field is checked or converted here. The checked flag sits alongside these fields and starts
 * as false.
 */
package com.proxy.bean;

public class EntityEvent {
    //封面
    private String coverImage;
    /**
     * name and spotName are separate, so an event and its spot each carry their own label.
     */
    private String name;
    /**
     * playType and spotType are int codes whose meanings are not defined in this class.
     */
    private int playType;
    private int spotType;
    private String spotName;

    /**
     * Both times are long numbers; this class does not fix their unit or check that the end comes
     * after the start.
     */
    private long startTime;
    private long endTime;

    /**
     * Like the start and end times, these three are plain longs and read as 0 when never set.
     */
    private long approvalTime;
    private long lotTime;
    private long finishTime;

    /**
     * spotCount is an int count, while fishes holds all fish names in one string with no splitting
     * here.
     */
    private int spotCount;
    private String fishes;

    //赛制
    private int pattern;
    /**
     * eventTimes and type are int codes, kept next to pattern with no rules linking them.
     */
    private int eventTimes;
    private int type;

    /**
     * tab is a free string with no fixed set of values in this class.
     */
    private String tab;

    //状态
    private int status;
    /**
     * isPast is an int rather than a boolean, so any value other than those the server sends is
     * possible.
     */
    private int isPast;
    /**
     * id is an int and defaults to 0 when absent.
     */
    private int id;

    //参赛人数
    private int peopleNumber;

    /**
     * money is a double, so amounts such as 0.1 are held only approximately, unlike the BigDecimal
     * fee in the commissioner bean.
     */
    private double money;

    /**
     * weight is an int with no unit given here.
     */
    private int weight;
    //置顶
    private int top;

    /**
     * checked is a boolean that starts as false; its getter is isChecked rather than getChecked.
     */
    private boolean checked;

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEventTimes() {
        return eventTimes;
    }

    public void setEventTimes(int eventTimes) {
        this.eventTimes = eventTimes;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getFishes() {
        return fishes;
    }

    public void setFishes(String fishes) {
        this.fishes = fishes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsPast() {
        return isPast;
    }

    public void setIsPast(int isPast) {
        this.isPast = isPast;
    }

    public long getLotTime() {
        return lotTime;
    }

    public void setLotTime(long lotTime) {
        this.lotTime = lotTime;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public void setSpotCount(int spotCount) {
        this.spotCount = spotCount;
    }

    public String getSpotName() {
        return spotName;
    }

    public void setSpotName(String spotName) {
        this.spotName = spotName;
    }

    public int getSpotType() {
        return spotType;
    }

    public void setSpotType(int spotType) {
        this.spotType = spotType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
