package com.fendaro.mine.api;

/**
 * The profile posted to edite: nickname, area (address), birthday (yyyy-MM-dd), gender (0 female,
 * 1 male), signature and the uploaded head image address.
 */
public class Entity4EditInfo {

    private String nickName;
    private String address;
    private String birthday;
    private int gender;
    private String sign;
    private String headImg;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
