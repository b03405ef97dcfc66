/*
 * Shows a circular list of banners through a pager that has at most three pages: previous, current
 * and next. mBannerDataList holds every banner, and mDataList holds the window built from it.
 * After each settle, updateData re-centers the window on the banner in view, so there is always a
 * neighbour on both sides. Page objects are the banner entities themselves, matched to views
 * through the view tag. Subclasses supply the page view in getView.
 */
package com.pelratra.sports.fish.fragment.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelratra.sports.fish.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerPagerAdapter<T> extends PagerAdapter {
    private List<BannerWrapperEntity<T>> mBannerDataList = new ArrayList<>();
    private ArrayList<BannerWrapperEntity<T>> mDataList = new ArrayList<>();
    private Context mContext;
    public BannerPagerAdapter(Context context, List<BannerWrapperEntity<T>> list){
        mContext = context;
        if(list!=null){
            mBannerDataList.addAll(list);
            // With two banners the left and right neighbours would be the same object, so clones
            // are appended to give four entries, e.g. A B A' B'. At position 0 the window is then
            // B', A, B.
            if(mBannerDataList.size()==2){
                BannerWrapperEntity<T> entity_0 = mBannerDataList.get(0).clone();
                BannerWrapperEntity<T> entity_1 = mBannerDataList.get(1).clone();
                mBannerDataList.add(entity_0);
                mBannerDataList.add(entity_1);
            }
            resetData(0);
        }
    }

    public BannerPagerAdapter(Context context) {
        this(context,null);
    }

    public void setBannerDataList(List<BannerWrapperEntity<T>> bannerDataList){
        mBannerDataList.clear();
        // Both lists are emptied first, so a null argument leaves the pager with no pages.
        mDataList.clear();
        if(bannerDataList!=null){
            mBannerDataList.addAll(bannerDataList);
            if(mBannerDataList.size()==2){
                BannerWrapperEntity<T> entity_0 = mBannerDataList.get(0).clone();
                BannerWrapperEntity<T> entity_1 = mBannerDataList.get(1).clone();
                mBannerDataList.add(entity_0);
                mBannerDataList.add(entity_1);
            }
            resetData(0);
        }
        notifyDataSetChanged();
    }
    // keeps the previous, current and next banner as the three visible pages
    public void resetData(int position){
        // Neighbours wrap around the ends. With five banners and position 0, left is (0+5-1)%5 = 4
        // and right is (0+5+1)%5 = 1.
        if(mBannerDataList.size()>1){
            int left = (position+mBannerDataList.size()-1)%mBannerDataList.size();
            int right = (position+mBannerDataList.size()+1)%mBannerDataList.size();
            mDataList.clear();
            mDataList.add(mBannerDataList.get(left));
            mDataList.add(mBannerDataList.get(position));
            mDataList.add(mBannerDataList.get(right));
        }else if(mBannerDataList.size()==1){
            mDataList.add(mBannerDataList.get(position));
        }
    }

    public BannerWrapperEntity<T> getItem(int position){
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity: a view belongs to the entity it was tagged with in instantiateItem.
        return view.getTag()==object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerWrapperEntity<T> bannerWrapperEntity = mDataList.get(position);
        View itemView = getView(container, bannerWrapperEntity);
        // If getView returns null, no view is added, but the entity is still returned as the page
        // object.
        if(itemView!=null){
            itemView.setTag(bannerWrapperEntity);
            container.addView(itemView);
        }
        return bannerWrapperEntity;
    }
    protected abstract View getView(@NonNull ViewGroup container, BannerWrapperEntity<T> bannerWrapperEntity);

    protected int getLayoutId(){
        return R.layout.view_banner_page_spot;
    }



    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View itemView = container.findViewWithTag(object);
        container.removeView(itemView);
    }

    public void updateData(int position){
        // A window of one page never needs moving.
        if(mDataList.size()>1){
            // Maps the pager position back to the banner's index in the full list with indexOf,
            // then rebuilds the window around it. For example, with banners A to E and window E A
            // B, settling on B at position 2 finds index 1 and builds A B C.
            int currentDataPosition = mBannerDataList.indexOf(mDataList.get(position));
            resetData(currentDataPosition);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages still in the new window report their new index, so the pager keeps them and the
        // shown banner ends up at index 1. Pages that have left the window return POSITION_NONE
        // and are destroyed.
        if(mDataList.contains(object)){
            return mDataList.indexOf(object);
        }else{
            return POSITION_NONE;
        }
    }

}
