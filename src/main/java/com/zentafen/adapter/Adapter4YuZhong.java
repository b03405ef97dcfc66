package com.zentafen.adapter;

import android.content.Context;

/**
 * List of the spot's fish species to pick from, one name a row: the same list as the types'.
 */
public class Adapter4YuZhong extends Adapter4EventType {

    public Adapter4YuZhong(Context mContext) {
        super(mContext);
    }
}
