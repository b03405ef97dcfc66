package com.zentafen.data;

import java.io.Serializable;

/**
 * An activity or match as the publish form sends it (ApiMatch.pushActivie) and as the server's
 * template fills the form (Entity4EventModel). Kept on disk by AppData as the cached template, so it
 * is Serializable.
 */
public class Entity4PublushActive implements Serializable {

    /**
     * 1 活动, 2 赛事
     */
    private int type;
    /**
     * 钓场类型: 1 黑坑, 2 路亚, 3 自然水域, 4 海钓
     */
    private int spotType;
    /**
     * 标题
     */
    private String name;
    /**
     * 介绍 / 规则
     */
    private String content;
    /**
     * 封面地址
     */
    private String coverImage;
    /**
     * 图片地址, 以全角逗号 "，" 隔开
     */
    private String posters;
    /**
     * 垂钓日期 yyyy-MM-dd, 以逗号隔开
     */
    private String dateStr;
    /**
     * 开竿时间 HH:mm
     */
    private String startTimeStr;
    /**
     * 结束时间 HH:mm
     */
    private String finishTimeStr;
    /**
     * 摇号时间
     */
    private String lotTimeStr;
    /**
     * 1 摇号, 2 即时
     */
    private int playType;
    /**
     * 赛事: 1 排名模式, 2 抽奖模式; 活动: 3 普通模式, 4 积分模式
     */
    private int pattern;
    /**
     * 玩法: normal 正钓, donkey 偷驴, positive 正场, sub 副场, pick 捡漏
     */
    private String tab;
    /**
     * 报名截止: 1 在摇号时间之前, 2 在摇号时间之后
     */
    private int endTimeInt;
    /**
     * 钓坑 id
     */
    private int fishpondId;
    /**
     * 鱼种
     */
    private String fishes;
    /**
     * 放鱼量
     */
    private int fishNum;
    /**
     * 费用 (元/人)
     */
    private double money;
    /**
     * 是否预付定金: 1 是, 2 否
     */
    private int prepay;
    /**
     * 定金
     */
    private double prepayMoney;
    /**
     * 回购金额
     */
    private double repurchase;
    /**
     * 允许报名的人数
     */
    private int peopleNumber;
    /**
     * 旧表单: 2 摇号, 1 不摇号
     */
    private int lotNumber;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSpotType(int spotType) {
        this.spotType = spotType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getPosters() {
        return posters;
    }

    public void setPosters(String posters) {
        this.posters = posters;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public String getFinishTimeStr() {
        return finishTimeStr;
    }

    public void setFinishTimeStr(String finishTimeStr) {
        this.finishTimeStr = finishTimeStr;
    }

    public String getLotTimeStr() {
        return lotTimeStr;
    }

    public void setLotTimeStr(String lotTimeStr) {
        this.lotTimeStr = lotTimeStr;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setEndTimeInt(int endTimeInt) {
        this.endTimeInt = endTimeInt;
    }

    public void setFishpondId(int fishpondId) {
        this.fishpondId = fishpondId;
    }

    public void setFishes(String fishes) {
        this.fishes = fishes;
    }

    public int getFishNum() {
        return fishNum;
    }

    public void setFishNum(int fishNum) {
        this.fishNum = fishNum;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setPrepay(int prepay) {
        this.prepay = prepay;
    }

    public void setPrepayMoney(double prepayMoney) {
        this.prepayMoney = prepayMoney;
    }

    public double getRepurchase() {
        return repurchase;
    }

    public void setRepurchase(double repurchase) {
        this.repurchase = repurchase;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public void setLotNumber(int lotNumber) {
        this.lotNumber = lotNumber;
    }
}
