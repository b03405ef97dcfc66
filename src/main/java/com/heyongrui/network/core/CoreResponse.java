package com.heyongrui.network.core;

/**
 * The server's answer envelope: code 200 on success, message, and the data of the call.
 */
public class CoreResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
