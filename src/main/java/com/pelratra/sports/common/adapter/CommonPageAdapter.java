/*
 * ViewPager adapter over a mutable list of fragments that callers add to, remove from or replace,
 * each change followed by notifyDataSetChanged. getItemPosition reports a fragment's current index
 * or POSITION_NONE, so the pager re-places moved fragments and drops removed ones. getItemId keys
 * each page by the fragment's hashCode rather than its index.
 */
package com.pelratra.sports.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonPageAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> mFragmentList = new ArrayList<>();

    private FragmentManager mFm;

    public CommonPageAdapter(FragmentManager fm, List<T> fragments) {
        // Defaults to BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, where only the visible page reaches
        // the resumed state.
        this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
    }

    public CommonPageAdapter(FragmentManager fm, int behavior) {
        this(fm, behavior, null);
    }

    public CommonPageAdapter(FragmentManager fm) {
        this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, null);
    }

    public CommonPageAdapter(FragmentManager fm, int behavior, List<T> fragments) {
        super(fm, behavior);
        this.mFm = fm;
        if (fragments != null) {
            mFragmentList.addAll(fragments);
        }
    }

    public List<T> getFragmentList() {
        return mFragmentList;
    }

    public void addPage(int position, T item) {
        mFragmentList.add(position, item);
        notifyDataSetChanged();
    }

    public void addPage(T item) {
        mFragmentList.add(item);
        notifyDataSetChanged();
    }

    /**
     * 删除tab
     *
     * @param position
     */
    public void delPage(int position) {
        mFragmentList.remove(position);

        notifyDataSetChanged();
    }

    public void delPage(T item) {
        mFragmentList.remove(item);

        notifyDataSetChanged();
    }

    /**
     * Replaces the pages in the given order; the argument must not be null.
     */
    public void updatePage(List<T> fragments) {
        mFragmentList.clear();
        for (int i = 0; i < fragments.size(); i++) {
            mFragmentList.add(fragments.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        if ((object instanceof Fragment)) {
            int i = mFragmentList.indexOf(object);
            // An index of -1 means the fragment was removed, and POSITION_NONE makes the pager
            // destroy its page.
            return i != -1 ? i : POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds the fragment tag from this id, so a page keeps its identity
        // when others are inserted before it.
        return mFragmentList.get(position).hashCode();
    }
}
