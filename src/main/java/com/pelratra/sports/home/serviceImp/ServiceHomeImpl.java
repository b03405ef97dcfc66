/*
 * Implements the Service4Home routing interface: it starts the main activity and builds the home
 * module's fragments, packing their arguments into Bundles. Two other module services,
 * Service4FishingSpot and Router4Bussniess, are looked up through AppJoint once in a static
 * initializer and held in public static fields. The event-detail path has two overloads, one
 * defaulting the origin value, plus a separate factory that takes a prebuilt Bundle.
 */
package com.pelratra.sports.home.serviceImp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.home.fragment.FragmentActiveDetail1113;
import com.pelratra.sports.home.fragment.FragmentAnglingDetail;
import com.pelratra.sports.home.fragment.FragmentHome0308;
import com.pelratra.sports.home.fragment.FragmentMyOrder;
import com.pelratra.sports.router.Router4Bussniess;
import com.pelratra.sports.router.Service4FishingSpot;
import com.pelratra.sports.router.Service4Home;
import com.dalteren.fishing.main.activity.ActivityMain;

import io.github.prototypez.appjoint.AppJoint;

public class ServiceHomeImpl implements Service4Home{
    public static Service4FishingSpot mRouteFishing;
    public static Router4Bussniess mRouter4Bussniess;

    static {
        // Runs once when the class is initialised; AppJoint.service returns the implementation
        // registered for each interface.
        mRouteFishing = AppJoint.service(Service4FishingSpot.class);
        mRouter4Bussniess = AppJoint.service(Router4Bussniess.class);
    }

    @Override
    public void startActivityOfModule_home(Context context) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
        // Context, and this Intent does not set it, so the caller should pass an activity.
        context.startActivity(new Intent(context, ActivityMain.class));
    }

    @Override
    public BaseFragment newFragmentHome() {
        return FragmentHome0308.newInstance();
    }

    @Override
    public BaseFragment newFragmentAnglingDetail(Bundle bundle) {
        FragmentAnglingDetail fragment = new FragmentAnglingDetail();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void goToAnglingFragment(Bundle bundle) {
        FragmentAnglingDetail fragment = new FragmentAnglingDetail();
        fragment.setArguments(bundle);
    }

    @Override
    public BaseFragment newFragmentEventDetail(Bundle dataBundle) {
        return FragmentActiveDetail1113.newInstance(dataBundle);
    }

    @Override
    public BaseFragment newFragmentOrder(int key_event_type) {
        FragmentMyOrder fragment = new FragmentMyOrder();
        Bundle bundle = new Bundle();
        // Stored under "key_event_type", the same key goToEventFragment uses for its event type.
        bundle.putInt("key_event_type",key_event_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragment goToEventFragment(String eventId, int eventType) {
        // Delegates with from set to 0, so callers that omit the origin get 0 under "key_from".
        return goToEventFragment(eventId,eventType,0);
    }

    /**
     * Builds the fragment directly with new and setArguments, unlike newFragmentEventDetail, which
     * goes through FragmentActiveDetail1113.newInstance with a Bundle the caller built.
     */
    @Override
    public BaseFragment goToEventFragment(String eventId, int eventType, int from) {
        Bundle bundle =  new Bundle();
        bundle.putString("key_event_id",eventId);
        bundle.putInt("key_event_type",eventType);
        bundle.putInt("key_from",from);
        FragmentActiveDetail1113 eventDetailFragment = new FragmentActiveDetail1113();
        eventDetailFragment.setArguments(bundle);
        return eventDetailFragment;
    }
}
