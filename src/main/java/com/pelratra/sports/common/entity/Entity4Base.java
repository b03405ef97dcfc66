package com.pelratra.sports.common.entity;

/**
 * The server's plain answer to an action: code (200 on success) and message.
 */
public class Entity4Base {

    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
