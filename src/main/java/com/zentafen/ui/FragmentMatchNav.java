/*
 * Pages through match lists by day. A ViewPager holds one FragmentMatchList per button in the
 * week-day radio group: page 0 has no date filter, and each later page is fixed to one date.
 * Checking a button moves the pager, and swiping the pager checks the matching button, so both
 * always show the same index. The type comes from the arguments in onCreate, before onCreateView
 * builds the pages, so each page gets it. initData runs from onViewCreated and starts on page 0.
 */
package com.zentafen.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pelratra.sports.common.adapter.CommonPageAdapter;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.DateUtil;
import com.pelratra.sports.common.utils.NoDoubleClickHelper;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.TimeUtil;
import com.zentafen.R;
import com.zentafen.contract.ContractMatchNav;
import com.zentafen.persenter.PresenterMatchNav;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentMatchNav extends BaseFragment<ContractMatchNav.Presenter>
      implements ContractMatchNav.View {

    private static final String ARG_TYPE = "arg_type";
    private View mView;
    private String mType = "2";
    private RadioGroup mRgWeekDays;
    private ViewPager mVpMatchList;
    private CommonPageAdapter<FragmentMatchList> mPagerAdapter;

    /**
     * A null type is replaced with "2" before it is stored, so a fragment made here always carries
     * a non-null type.
     */
    public static FragmentMatchNav newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, StringUtil.getNoNullStr(type, "2"));
        FragmentMatchNav fragment = new FragmentMatchNav();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ContractMatchNav.Presenter setPresenter() {
        return new PresenterMatchNav();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        initView(savedInstanceState);
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // mType keeps its "2" default only when there is no arguments bundle at all.
            mType = arguments.getString(ARG_TYPE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_match_nav;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mRgWeekDays = mView.findViewById(R.id.rg_week_days);
        mVpMatchList = mView.findViewById(R.id.vp_match_list);

        // On ACTION_DOWN, each day button returns the result of
        // NoDoubleClickHelper.isInvalid(640). When that is true, the touch is consumed, the button
        // never sees the press, and it stays unchecked.
        for (int idx = 0; idx < mRgWeekDays.getChildCount(); idx++) {
            mRgWeekDays.getChildAt(idx).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return NoDoubleClickHelper.isInvalid(640);
                    }
                    return false;
                }
            });
        }

        List<FragmentMatchList> matchLists =
              initWeekDaysAndFragments(mRgWeekDays, new RadioGroup.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(RadioGroup group, int checkedId) {
                      RadioButton rb = mRgWeekDays.findViewById(checkedId);
                      int index = mRgWeekDays.indexOfChild(rb);
                      // The guard skips setCurrentItem when the pager already shows this index,
                      // for example when the check came from a swipe through onPageSelected.
                      if (mVpMatchList.getCurrentItem() != index) {
                          mVpMatchList.setCurrentItem(index);
                      }
                  }
              });
        mPagerAdapter = new CommonPageAdapter<>(getChildFragmentManager(), matchLists);
        mVpMatchList.setAdapter(mPagerAdapter);
        mVpMatchList.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ((RadioButton) mRgWeekDays.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Returns one fragment per child of the group, with the undated page first. If the group is
     * null, the list holds only that page. Every child from index 1 on must be a RadioButton,
     * because of the cast. Page i therefore matches child i.
     */
    public List<FragmentMatchList> initWeekDaysAndFragments(RadioGroup recyclerView, RadioGroup.OnCheckedChangeListener listener) {

        List<FragmentMatchList> fragments = new ArrayList<>();
        fragments.add(FragmentMatchList.newInstance(getType(), ""));
        if (recyclerView != null) {
            int week = TimeUtil.getWeek(new Date());

            int childCount = recyclerView.getChildCount();
            for (int idx = 1; idx < childCount; idx++, week++) {
                RadioButton rb = (RadioButton) recyclerView.getChildAt(idx);

                // Labels start from today's weekday and advance one per button, wrapping with % 7.
                // If getWeek returns 5, children 1, 2 and 3 get the labels for 5, 6 and 0.
                rb.setText(TimeUtil.getWeekString(week % 7));

                // Child idx gets day offset idx - 1, the same mapping FragmentMatchMainStash uses,
                // so child 1 is offset 0.
                Date date = DateUtil.getDayTimeFutureAt0(idx - 1);

                String time = DateFormatUtil.INSTANCE.format(date, "yyyy-MM-dd");

                fragments.add(FragmentMatchList.newInstance(getType(), time));
            }
            if (listener != null) {
                recyclerView.setOnCheckedChangeListener(listener);
            }
        }
        return fragments;
    }

    public String getType() {
        return mType;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs from onViewCreated, after initView has set the adapter, so page 0 exists when it is
        // selected.
        mVpMatchList.setCurrentItem(0);
    }


}
