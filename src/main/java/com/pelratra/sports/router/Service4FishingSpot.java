/*
 * Declares fishing-spot routes: fragments for the spot list, finding and searching, plus
 * activities that create or edit a spot and, given a spot ID, send catches.
 */
package com.pelratra.sports.router;

import android.content.Context;

import com.pelratra.sports.common.base.BaseFragment;

public interface Service4FishingSpot {
    void startActivityOfFish(Context context);

    BaseFragment newFragmentFishingSpot();

    BaseFragment newFragmentFindSpots();

    BaseFragment getFragmentSearch();

    void startNewSpot(Context context);

    void startActivitySendCatches(Context context, String spotID);

    void startEditeSpot(Context context);
}
