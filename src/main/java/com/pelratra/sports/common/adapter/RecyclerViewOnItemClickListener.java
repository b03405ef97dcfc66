package com.pelratra.sports.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * onItemClick covers the whole entry and onItemInClick a view inside it. Both report the entry's
 * index and title.
 */
public interface RecyclerViewOnItemClickListener<T> {

    /**
     * RecyclerView点击的子项监听
     * @param parent    对应的RecyclerView
     * @param view  具体被点击到的某个view
     * @param position  点击的子项条目下标
     * @param title 被点击的条目的title
     */
    void onItemClick(RecyclerView parent, View view, int position, String title);

    /**
     * RecyclerView条目内点击的监听
     * @param parent    对应的RecyclerView
     * @param view  具体被点击到的某个view
     * @param position  点击的子项条目下标
     * @param title 被点击的条目的title
     */
    void onItemInClick(RecyclerView parent, View view, int position, String title);

}
