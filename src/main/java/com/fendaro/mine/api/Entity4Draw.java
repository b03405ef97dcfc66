package com.fendaro.mine.api;

/**
 * The server's answer to a withdrawal: code (200 on success) and message.
 */
public class Entity4Draw {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
