/*
 * Holds a status code and, under data, every unpaid order of the user as one flat, unpaged list.
 */
package com.pelratra.sports.home.data.dto;

import java.util.List;

/**
 * All the user's unpaid orders, unpaged.
 */
public class Entity4UNPayOrder {

    private int code;
    private List<Entity4OrderInfo> data;

    public int getCode() {
        return code;
    }

    public List<Entity4OrderInfo> getData() {
        return data;
    }
}
