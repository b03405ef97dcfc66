/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse), which is not served by any registry
 * for AndroidX. Written for this app from its callers, which implement onCheck(boolean).
 */
package com.zhihu.matisse.listener;

/**
 * Told when the picker's "original image" box is ticked or cleared. The platform picker that the
 * stand-in starts has no such box, so it is never called.
 */
public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
