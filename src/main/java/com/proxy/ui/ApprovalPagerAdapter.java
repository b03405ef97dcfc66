/*
 * Pager adapter for the approval tabs; it passes the fragment list straight to CommonPageAdapter
 * and adds nothing.
 */
package com.proxy.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelratra.sports.common.adapter.CommonPageAdapter;

import java.util.List;

public class ApprovalPagerAdapter extends CommonPageAdapter {

    public ApprovalPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
