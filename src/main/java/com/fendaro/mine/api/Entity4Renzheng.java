package com.fendaro.mine.api;

/**
 * The real-name verification posted to renzheng: the name, the ID number and its type.
 */
public class Entity4Renzheng {

    private String name;
    private String idCard;
    private int idCardType;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardType(int idCardType) {
        this.idCardType = idCardType;
    }
}
