package com.pelratra.sports.common.wheelview;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldIndex the old wheel index
     * @param newIndex the new wheel index
     */
    void onChanged(WheelView wheel, int oldIndex, int newIndex);
}
