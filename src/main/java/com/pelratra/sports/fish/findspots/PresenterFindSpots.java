/*
 * Builds the navigation tabs for the spot-finding screen from an array of titles.
 */
package com.pelratra.sports.fish.findspots;

import com.google.android.material.tabs.TabLayout;

public class PresenterFindSpots extends ContractFindSpots.Presenter {

    @Override
    void initNavTabs(TabLayout tlSpotsNavTabs, String[] mNavTabArr, TabLayout.OnTabSelectedListener listener) {
        // A null array returns before the listener is added or any existing tab is removed.
        if (mNavTabArr == null) {
            return;
        }

        if (listener != null) {
            tlSpotsNavTabs.addOnTabSelectedListener(listener);
        }

        TabLayout.Tab tab = null;
        // Clearing first keeps titles from duplicating. Tabs are added in array order, so each
        // tab's index matches its array index, and each carries its title as both text and tag.
        tlSpotsNavTabs.removeAllTabs();
        String tabName;
        for (int i = 0; i < mNavTabArr.length; i++) {
            tabName = mNavTabArr[i];
            tab = createTab(tlSpotsNavTabs, tabName, tabName);
            tlSpotsNavTabs.addTab(tab);
        }
    }

    private TabLayout.Tab createTab(TabLayout tab, String name, Object tag) {
        TabLayout.Tab tLayout = tab.newTab();
        tLayout.setText(name);
        tLayout.setTag(tag);
        return tLayout;
    }
}
