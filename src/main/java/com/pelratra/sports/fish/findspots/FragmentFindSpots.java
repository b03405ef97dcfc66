/*
 * Shows a two-tab screen whose tabs swap pages inside a child container. initView takes the child
 * fragment manager first, then builds the title bar and the tabs through the presenter. Each tab
 * selection replaces the container's content with the page for that index: a list fragment for
 * index 0, and a map fragment obtained from an app service for index 1.
 */
package com.pelratra.sports.fish.findspots;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.findspots.modelist.FragmentSpotsModeList;
import com.pelratra.sports.router.Service4App;

import io.github.prototypez.appjoint.AppJoint;

public class FragmentFindSpots extends BaseFragment<ContractFindSpots.Presenter> implements ContractFindSpots.View {
    private TabLayout mTLSpotsNav;
    /**
     * Tab titles in display order; the index of each title is the index passed to getFragment.
     */
    private final String[] mNavTabArr = {"列表模式","地图模式"};
    private SparseArray<BaseFragment> mFragmentsArr = new SparseArray<>();
    private FragmentManager mFragmentManager;

    public static FragmentFindSpots newInstance() {
        Bundle bundle = new Bundle();
        FragmentFindSpots fragment = new FragmentFindSpots();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_spots;
    }

    @Override
    protected ContractFindSpots.Presenter setPresenter() {
        return new PresenterFindSpots();
    }

    @Override
    protected void initView(Bundle state) {
        // Must be set before initTitleBar, because adding the tabs can select the first one at
        // once and run switchTab.
        mFragmentManager = getChildFragmentManager();
        initTitleBar();
    }

    @Override
    protected void initData(Bundle state) {

    }

    private void initTitleBar() {
        addOnClickListeners(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                pop();
            }
        },R.id.iv_back);

        mTLSpotsNav = mView.findViewById(R.id.tl_spots_nav_tabs);
        mPresenter.initNavTabs(mTLSpotsNav,mNavTabArr,new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switchTab(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Shows the page belonging to the selected tab.
     */
    private void switchTab(int index) {
        // replace removes whatever page the container held, so only one page is attached at a
        // time.
        mFragmentManager.beginTransaction().replace(R.id.fl_spot_page_container, getFragment(index)).commit();
    }

    public BaseFragment getFragment(int index) {
        BaseFragment fragment = mFragmentsArr.get(index);

        // A page is built here only when the array holds none for this index.
        if (fragment == null) {
            if (index == 0) {
                fragment = FragmentSpotsModeList.newInstance();
            } else if (index == 1) {
                fragment = AppJoint.service(Service4App.class).newFragmentMap();
            }
        }
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the page references when the view goes away.
        mFragmentsArr.clear();
    }
}
