/*
 * Callback that reports, for each item position, whether that tag starts selected.
 */
package com.pelratra.sports.common.widget.flowTaglayout;

/**
 * Description: TagFlowLayout辅助接口，决定初始化加载时，Item的选中状态
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
