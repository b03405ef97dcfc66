package com.pelratra.sports.common.entity;

import java.util.ArrayList;

/**
 * One page of a list the server pages: the items and the page number they belong to.
 *
 * @param <T> the item type
 */
public class BaseListBean<T> {

    private int page;
    private ArrayList<T> list;

    public int getPage() {
        return page;
    }

    public ArrayList<T> getList() {
        return list;
    }
}
