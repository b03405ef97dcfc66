/*
 * Callback that receives a chosen spec's goods id, spec id and name, and storage count.
 */
package com.fendaro.points_market.ui.specsSelection;

/**
 * <规格选择回调>
 *
 */
public interface OnSelectedListener {
    void onSelected(int goodId, String specsId, String specsName, int storageNum);
}
