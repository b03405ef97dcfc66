/*
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (com.chad.library, not served by
 * any registry), written for this app with only the members the app needs.
 *
 * An item that tells a multi-type adapter which row type it is. The number returned is the key
 * used with BaseSectionMultiItemQuickAdapter.addItemType(type, layoutResId).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
