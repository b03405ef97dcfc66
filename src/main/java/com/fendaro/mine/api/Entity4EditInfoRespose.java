package com.fendaro.mine.api;

import com.pelratra.sports.common.entity.Entity4UserInfor;

/**
 * The server's answer to editing the profile or binding a phone: code (200 on success), message
 * and the updated user.
 */
public class Entity4EditInfoRespose {

    private int code;
    private String message;
    private Entity4UserInfor.DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Entity4UserInfor.DataBean getData() {
        return data;
    }
}
