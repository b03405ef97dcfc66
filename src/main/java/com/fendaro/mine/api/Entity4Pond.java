/*
 * Holds one fish pond's settings as a plain mutable bean, posted as the request body of
 * ApiMine.addPond. Every field except fishpondType is text, so counts, areas and depths travel in
 * whatever form the caller set.
 */
package com.fendaro.mine.api;

public class Entity4Pond {

    /**
     * id : 钓点id
     * spotId : 所在钓场id
     * name : 鱼塘名称
     * fishpondType : 鱼塘类型
     * fishs : 鱼种
     * rodLong : 可用钓捧
     * spotCount : 可钓位置（个）
     * waterSquare : 水面面积（平方）
     * waterDepth : 水深
     * spotDistance : 打窝半径（米）
     */

    private String id;
    /**
     * Links the pond to its parent spot; nothing in this class checks that it is set before the
     * pond is added.
     */
    private String spotId;
    private String name;
    /**
     * This is a primitive int, so a pond whose type was never set reads as 0 rather than null.
     */
    private int fishpondType;
    private String fishs;
    private String rodLong;
    private String spotCount;
    private String waterSquare;
    private String waterDepth;
    /**
     * Kept as text like the other measurements; this class does no unit conversion or validation.
     */
    private String spotDistance;

    public String getSpotDistance() {
        return spotDistance;
    }

    public void setSpotDistance(String spotDistance) {
        this.spotDistance = spotDistance;
    }

    public String getWaterDepth() {
        return waterDepth;
    }

    public void setWaterDepth(String waterDepth) {
        this.waterDepth = waterDepth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setSpotId(String spotId) {
        this.spotId = spotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFishpondType() {
        return fishpondType;
    }

    public void setFishpondType(int fishpondType) {
        this.fishpondType = fishpondType;
    }

    public String getFishs() {
        return fishs;
    }

    public void setFishs(String fishs) {
        this.fishs = fishs;
    }

    public String getRodLong() {
        return rodLong;
    }

    public void setRodLong(String rodLong) {
        this.rodLong = rodLong;
    }

    public String getSpotCount() {
        return spotCount;
    }

    public void setSpotCount(String spotCount) {
        this.spotCount = spotCount;
    }

    public String getWaterSquare() {
        return waterSquare;
    }

    public void setWaterSquare(String waterSquare) {
        this.waterSquare = waterSquare;
    }
}
