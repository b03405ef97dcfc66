/*
 * Builds the bottom-navigation home screen. Root fragments obtained from Server routes are keyed
 * by navigation view id, loaded together into one container with home shown first, and switched by
 * show and hide rather than replacement. initView runs initNavigation, which fills the map in
 * initTab, checks the home button and calls changeTab to reveal the role tab that fits the login
 * state. selectedTab is where fragments are swapped; it records the id in mLastSelect, which
 * changeTab reuses. Back presses are consumed, and two presses within WAIT_TIME close the
 * activity.
 */
package com.dalteren.fishing.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.views.NavigationGroup;
import com.pelratra.sports.common.views.NavigationView;
import com.dalteren.fishing.main.R;
import com.dalteren.fishing.main.server.Server;

import java.util.LinkedHashMap;

public class FragmentMain extends BaseFragment {

    /**
     * Window in milliseconds for the second back press: presses 1500 ms apart finish the activity,
     * while presses 2500 ms apart only show the toast again.
     */
    private static final long WAIT_TIME = 2000L;

    /**
     * Insertion order sets the order in which the fragments are loaded, so the home entry is
     * position 0.
     */
    private LinkedHashMap<Integer, BaseFragment> mRootFragmentMap = new LinkedHashMap<>();

    private NavigationGroup  mNavGroup;
    private NavigationView   mNavHome;
    private NavigationView   mNavEvent;
    private NavigationView   mNavProxy;
    private NavigationView   mNavMine;

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long TOUCH_TIME = 0;
    /**
     * Id last shown by selectedTab; it stays 0 until the first successful switch.
     */
    private int  mLastSelect;

    public static FragmentMain newInstance() {
        return new FragmentMain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initNavigation();

    }

    private NavigationView nav_events;

    private void initNavigation() {
        // 底部导航按钮的集合
        mNavGroup = mView.findViewById(R.id.nav_group);

        mNavHome = mView.findViewById(R.id.nav_home);
        mNavEvent = mView.findViewById(R.id.nav_events);
        mNavProxy = mView.findViewById(R.id.nav_proxy);
        mNavMine = mView.findViewById(R.id.nav_my);
        initTab();
        mNavHome.setChecked(true);

        // changeTab ends with selectedTab(mLastSelect); on the first run that id is 0 and matches
        // no key, so the home fragment stays shown.
        changeTab();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // A non-empty key_go_to_login argument moves to the mine tab once; clearing the bundle
        // stops it from repeating on later visibility.
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            String event = bundle.getString("key_go_to_login");
            if (!TextUtils.isEmpty(event)) {
                LogUtils.e("key_go_to_login");
                changeToMine();
                selectedTab(R.id.nav_my);
                bundle.clear();
            }
        }
    }

    public void changeTab() {

        // Both role tabs start hidden. Only a login flag plus a non-empty token can reveal one:
        // user type "2" shows the events tab, "3" the proxy tab, and any other type leaves both
        // hidden.
        mNavEvent.setVisibility(View.GONE);
        mNavProxy.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(AppData.getInstance().getLogided())
                && !TextUtils.isEmpty(StringUtil.getNoNullStr(AppData.getInstance().getToken()))) {
            String userType = AppData.getInstance().getUserType();
            LogUtils.e("----"+userType);
            if ("2".equals(userType)) {
                LogUtils.e("-exit spot info-");
                mNavEvent.setVisibility(View.VISIBLE);
                mNavProxy.setVisibility(View.GONE);
            }
            if ("3".equals(userType)) {
                mNavEvent.setVisibility(View.GONE);
                mNavProxy.setVisibility(View.VISIBLE);
            }
        } else {
            mNavEvent.setVisibility(View.GONE);
            mNavProxy.setVisibility(View.GONE);
        }
        // Re-shows the remembered tab, so refreshing visibility keeps the current page.
        selectedTab(mLastSelect);
    }


    /**
     * 初始化Tab
     */
    private void initTab() {

        // 首页
        mRootFragmentMap.put(R.id.nav_home,
                Server.mService4Home.newFragmentHome());

        // 钓场
        mRootFragmentMap.put(R.id.nav_fishing_spot,
                Server.mService4FishingSpot.newFragmentFishingSpot());

        // 行程
        mRootFragmentMap.put(R.id.nav_point,
                Server.mRoute4H5.startPointFragment());

        // 我的
        mRootFragmentMap.put(R.id.nav_my,
                Server.mServer4Mine.newFragmentMine());

        // 商家
        mNavEvent = mView.findViewById(R.id.nav_events);
        // Visibility set here is provisional, because changeTab runs after initTab and decides
        // whether this tab stays shown.
        mNavEvent.setVisibility(View.VISIBLE);
        mNavEvent.setNavText("商家");
        mRootFragmentMap.put(R.id.nav_events,
                Server.mBuss.newFragmentBussMain());

        //代理商
        mRootFragmentMap.put(R.id.nav_proxy,
                Server.mRouter4Proxy.newFragmentProxyMain());

        // 加载多个根
        loadMultipleRootFragment(R.id.content_fragment, 0,
                mRootFragmentMap.values().toArray(new BaseFragment[mRootFragmentMap.size()]));

        // 设置tab切换的点击事件
        mNavGroup.setOnCheckedChangeListener(new NavigationGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NavigationGroup group, int checkedId) {
                // Every checked change in the group goes through selectedTab.
                selectedTab(checkedId);
            }
        });
    }

    /**
     * 切换到"我的"Fragment
     *
     */
    public void changeToMine(){
        // Checks the mine button; the fragment switch then depends on the group's change listener.
        mNavGroup.check(R.id.nav_my);
    }
    /**
     * 切换到home
     *
     */
    public void changeToHome(){
        mNavGroup.check(R.id.nav_home);
    }
    /**
     * 切换Tab的逻辑
     *
     * @param checkedId 选中的Tab的id
     */
    public void selectedTab(int checkedId) {
        // An id without a map entry, such as 0 before any switch, returns without changing the
        // shown fragment or mLastSelect.
        BaseFragment targetFragment = mRootFragmentMap.get(checkedId);
        if (targetFragment == null) {
            return;
        }
        showHideFragment(targetFragment);
        mLastSelect = checkedId;
    }


    @Override
    public boolean onBackPressedSupport() {
        // Always returns true, so the back press never reaches the activity's default handling.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(mActivity, com.pelratra.sports.common.R.string.tip_click_again_exit, Toast.LENGTH_SHORT).show();
        }
        return true;

    }
}
