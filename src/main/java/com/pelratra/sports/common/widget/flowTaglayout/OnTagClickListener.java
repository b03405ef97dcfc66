/*
 * Callback receiving the layout, the clicked view and that item's position.
 */
package com.pelratra.sports.common.widget.flowTaglayout;

import android.view.View;

/**
 * Description: 点击事件监听
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
