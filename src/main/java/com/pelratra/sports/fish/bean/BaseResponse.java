package com.pelratra.sports.fish.bean;

/**
 * The server's answer to a posted form (a catch, a new or edited spot): its code ("200" on
 * success) and message.
 */
public class BaseResponse {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
