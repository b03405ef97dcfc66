/*
 * Callback receiving the layout and the list of selected item positions.
 */
package com.pelratra.sports.common.widget.flowTaglayout;

import java.util.List;

/**
 * Description: 选择事件监听器
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
