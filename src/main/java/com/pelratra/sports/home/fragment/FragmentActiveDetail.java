/*
 * Shows an event detail page: a two-tab header switches between a text description panel and a
 * list panel, an auto-playing image banner sits above them, and a back button pops the fragment.
 * initView finds the views, calls initTab to build the tabs through the presenter, start the data
 * request and fill the banner, and then sets the description text. Tab selection comes back
 * through switchTab, which compares the tab label with the first entry of mTagsList. The labels
 * handed to the presenter and this list must therefore stay identical.
 */
package com.pelratra.sports.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.ContracActiveDetailFragment;
import com.pelratra.sports.home.data.dto.DouBanDto;
import com.pelratra.sports.home.presenter.PresenterFragmentActiveDetail;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 活动详情
 */
public class FragmentActiveDetail extends BaseFragment<PresenterFragmentActiveDetail> implements ContracActiveDetailFragment.View, View
        .OnClickListener {
    private TabLayout mInfoTab;
    /**
     * Replaced in initTab by the fixed-size list from Arrays.asList, so adding to it afterwards
     * throws UnsupportedOperationException.
     */
    private List<String> mTagsList = new ArrayList<>();
    private Banner mBanner;
    private ImageView mBack;
    /********** 文本介绍内容 ***********/
    private TextView mContentView;
    /******** 详情 -- 鱼获 *****/
    private LinearLayout mContent, mList;

    @Override
    protected PresenterFragmentActiveDetail setPresenter() {
        return new PresenterFragmentActiveDetail();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_active_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views are looked up in mView, so each id must exist in layout_active_detail. A missing
        // id leaves the field null and fails on first use.
        mBanner = (Banner) mView.findViewById(R.id.id_banner_in_active_detail);
        mBack = (ImageView) mView.findViewById(R.id.id_active_back);
        initTab();
        String plainContent = "@所有人\\n青湖钓场\\n2019黑坑精英争霸赛第三季预选赛\\n7月20日本周六夜钓\\n4000斤 \\n桥上 票价400\\n岸上 票价350\\n⚠️所有报名钓友将获得价值160元画纪子线一盘，坑冠晋级月赛并奖励鱼竿一支⚠️\\n全部微钓抽顺序号，按顺序自选钓位\\n1.4亩水面，钓位已经调整为52个钓位，桥区VIP钓位宽度2米，想过瘾的抓紧时间微钓APP购票，不会微钓的钓友可以微信找我报名\\n\\n开杆时间:\\n18:00 VIP区域抽顺序号\\n18:10岸区抽顺序号\\n18：30开杆～23:30结束\\n打氧时间20:30-21:00\\n打氧开始统计比赛成绩\\n收鱼价格:3元/斤渔获禁止带走\\n⚠️限杆3.6米，自钓自抄，钩到底把不超过50cm，漂长60cm以内，不定时查杆查线，发现流氓杆流氓线直接清护走人。\\n纯素，可铅皮带窝、散炮，严禁开钓前挂饵找底，严禁开钓前提前打窝，提前打窝停钓1小时。\\n禁虾饵、红虫、赤尾青等一切肉饵，禁果冻饵、轻滑鲫和各种仿生饵，如发现清护走人鱼票不退，坑内有用于净水的鲢鱼、小草鱼，钓上以后放回坑里，禁止入护，若发现入护，每条罚款1000元。\\n任何钓友在作钓中发现任何不守规矩的，可以微信私信我举报，举报内容核实的，有礼品相送。\\n⚠️⚠️⚠️黑坑有风险，下竿需谨慎，本钓场不签票不退票。\\n本园提供的鱼护由于长时间使用已经出现各别老化现象，建议钓友自备鱼护，由于鱼护漏导致的损失，由使用人自行承担！\\n本园备有饮料，香烟，泡面，午饭。\\n🎈亲临青湖钓场体验爆连爆护感受。期待到场钓友们创青湖明水鱼获最佳纪录！欢迎新老钓友朋友光临青湖钓场\\n地址：示例区示例镇示例村东200米\\n导航青湖钓场或绿野山庄\\n微信电话13800000000";
        // The text holds literal backslash-n pairs, and replace turns each pair into a real
        // newline so the TextView breaks lines. For example, "a\\nb" becomes two lines, a and b.
        String contentStr = plainContent.replace("\\n", "\n");
        mContentView = (TextView) mView.findViewById(R.id.id_active_detail_content_view);
        mContentView.setText(contentStr);
        // onClick reacts only to the back button's id, so any other view registered here does
        // nothing.
        addOnClickListeners(this, mBack);
    }

    private void initTab() {
        // The list order sets the tab order. Index 0 is the details tab that switchTab matches
        // against.
        mTagsList = Arrays.asList("详情", "鱼获");
        mInfoTab = (TabLayout) mView.findViewById(R.id.id_active_detal_tab_layout);
        mContent = (LinearLayout) mView.findViewById(R.id.id_active_detail_content);
        mList = (LinearLayout) mView.findViewById(R.id.id_active_list);
        // Only selection does anything. Reselect and unselect are left empty because switchTab
        // sets the visibility of both panels on every call.
        mPresenter.setTagsData(mInfoTab, mTagsList, new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getText().toString());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
        // The result of this request arrives through getSubjectsDataSuccess or
        // getSubjectsDataFail.
        mPresenter.getSubjectsData();
        initTime();

        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add("http://images.example/Commodity/image/demo/s (12).png");
        imgUrls.add("http://images.example/Commodity/image/demo/s (12).png");
        imgUrls.add("http://images.example/Commodity/image/demo/s (12).png");
        // Three pages with a 3000 ms delay between automatic page turns.
        updataBanner(imgUrls, 3000);
    }

    /**
     * Any label other than the first tag, including an unexpected one, shows the list panel. For
     * example, "鱼获" hides mContent and shows mList. After each call exactly one panel is visible.
     */
    private void switchTab(String tagName) {
        if (tagName.equals(mTagsList.get(0))) {
            mContent.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);

        } else {
            mContent.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void updataBanner(ArrayList<String> imagePathList, int bannerPeriodTime) {
        // The URL list doubles as the banner titles. The offscreen limit equals the page count, so
        // 3 images keep 3 pages alive at once instead of recreating them while the banner cycles.
        mBanner.setBannerTitles(imagePathList)
                .setOffscreenPageLimit(imagePathList.size())
                .setPages(imagePathList, new CustomViewHolder())
                .setAutoPlay(true)
                .setDelayTime(bannerPeriodTime)
                .start();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_active_back) {
            pop();
        }
    }


    @Override
    public void getSubjectsDataSuccess(DouBanDto data) {

    }

    @Override
    public void getSubjectsDataFail(int errCode, String message) {

    }

    private void initTime() {
    }

    /**
     * createView builds one full-size image view, and onBind loads the page's URL into it through
     * GlideUtil. photoIv keeps only the view made by the latest createView, so onBind relies on
     * being called on the same holder that created it.
     */
    class CustomViewHolder implements BannerViewHolder<String> {

        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams pParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(pParams);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            photoIv.setScaleType(ImageView.ScaleType.FIT_XY);
            return photoIv;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            GlideUtil.loadImage(context, data, photoIv, null);
        }
    }
}
