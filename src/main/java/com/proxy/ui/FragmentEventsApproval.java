/*
 * Hosts two list fragments in a ViewPager linked to a TabLayout: the pending list first and the
 * approved list second. The title bar's back button pops this fragment. The children are created
 * with the child fragment manager, so each one's getParentFragment is this fragment, which
 * FragmentApprovedList relies on when it opens event details.
 */
package com.proxy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BaseFragment;
import com.proxy.Contract.ContractEventsApproval;
import com.proxy.R;
import com.proxy.presenter.PresenterEventsApproval;

import java.util.ArrayList;

/**
 * 赛事审批  父 fragment  包含两个子 fragment
 */
public class FragmentEventsApproval extends BaseFragment<ContractEventsApproval.Presenter> implements ContractEventsApproval.View {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_events_approve;
    }

    @Override
    protected ContractEventsApproval.Presenter setPresenter() {
        return new PresenterEventsApproval();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();

        TabLayout mTabLayout          = (TabLayout) mView.findViewById(R.id.tl_approval);
        ViewPager mViewPager          = (ViewPager) mView.findViewById(R.id.vp_approval_list);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order of this list sets the tab positions, and titleArr must match it.
        fragments.add(new FragmentUnapprovedList());
        fragments.add(new FragmentApprovedList());
        // Using the child fragment manager ties both pages to this fragment's lifecycle.
        ApprovalPagerAdapter mPagerAdapter  = new ApprovalPagerAdapter(getChildFragmentManager(), fragments) {
            private String[] titleArr = {"待审批", "已审批"};

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is the pending tab and 1 the approved tab. A position past the
                // array's end would throw.
                return titleArr[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Passing true lets the tabs rebuild if the adapter's data changes.
        mTabLayout.setupWithViewPager(mViewPager, true);
    }

    private void initTitleBar() {
        LinearLayout titleBar   = mView.findViewById(R.id.id_title_bar);
        titleBar.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ((TextView)(titleBar.findViewById(R.id.id_title_text))).setText("赛事审批");
    }

    /**
     * Nothing to load here; each child fragment loads its own list.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
