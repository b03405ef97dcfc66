package com.pelratra.sports.home.data.dto;

/**
 * The answer to placing an order: the new, unpaid order.
 */
public class Entity4MakeOrderResponse {

    private int code;
    private String message;
    private Entity4OrderInfo data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Entity4OrderInfo getData() {
        return data;
    }
}
