package com.pelratra.sports.common.rxbus;

/**
 * One event on the RxBus: a tag naming what happened, and its payload.
 */
public class RxBusEvent {

    private final String tag;
    private final Object obj;

    public RxBusEvent(String tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public String getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }
}
