package com.pelratra.sports.common.entity;

/**
 * The server's answer to an action whose data is a single text: code (200 on success), message
 * and data.
 */
public class Entity4BaseString {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
