/*
 * A fragment for the spots map mode that only inflates its layout and creates a PresenterModeMap.
 * It adds no view or data logic of its own. Immersion-bar handling is turned off for it.
 */
package com.pelratra.sports.fish.findspots.modemap;

import android.os.Bundle;

import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.fish.R;

public class FragmentSpotsModeMap extends BaseFragment<ContractSpotsModeMap.Presenter>
        implements ContractSpotsModeMap.View {

    /**
     * The arguments Bundle is empty but is still attached, so getArguments() in onCreate returns a
     * Bundle rather than null.
     */
    public static FragmentSpotsModeMap newInstance() {
        Bundle args = new Bundle();
        FragmentSpotsModeMap fragment = new FragmentSpotsModeMap();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ContractSpotsModeMap.Presenter setPresenter() {
        // A new presenter instance is created each time the base class asks, and is bound to this
        // fragment's contract.
        return new PresenterModeMap();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fragment_spots_mode_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
