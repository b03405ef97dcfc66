package com.business.data;

/**
 * Answer of getOrderDetail: the envelope around one order.
 */
public class EntityOrderDetail {

    private int code;
    private EntityCurrency data;

    public int getCode() {
        return code;
    }

    public EntityCurrency getData() {
        return data;
    }
}
