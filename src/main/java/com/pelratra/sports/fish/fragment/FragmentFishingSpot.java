/*
 * Builds the fishing home tab: a title bar with search, post-catch and city buttons, an image
 * banner, shortcut links, a hot-spots list and a catch feed inside a pull-to-refresh layout.
 * initView wires each section and hands the lists and the refresh layout to the presenter.
 * initData then fires the first hot-spot and catch requests. Two parameter maps live across
 * requests, so that refresh and load-more reuse them. The contract's View methods (setBannerData,
 * finishRefresh, finishLoadMore, jumpToCatchDetailPage) are the entry points for results. A
 * broadcast receiver registered in initView and removed in onDestroyView pushes location updates
 * into the city label and the hot-spot area.
 */
package com.pelratra.sports.fish.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.NoDoubleClickHelper;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;
import com.pelratra.sports.fish.catchesmore.FragmentCatchesList;
import com.pelratra.sports.fish.contract.ContractFishingSpot;
import com.pelratra.sports.fish.findspots.FragmentFindSpots;
import com.pelratra.sports.fish.fragment.banner.BannerHelper;
import com.pelratra.sports.fish.fragment.banner.BannerPagerAdapter;
import com.pelratra.sports.fish.fragment.banner.BannerWrapperEntity;
import com.pelratra.sports.fish.search.FragmentSearch;
import com.pelratra.sports.fish.sendcatches.ActivitySendCatchesNew;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentFishingSpot extends BaseFragment<ContractFishingSpot.Presenter>
        implements View.OnClickListener, ContractFishingSpot.View {
    private BannerPagerAdapter<BannerEntity> mPagerAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvLocation;

    //check box id
    private int mCheckedId = 0;

    private RecyclerView mRvFinishCatches;
    /**
     * Query for the hot-spot request with String values; areaId is rewritten by reqHotSpots and by
     * the location receiver.
     */
    private LinkedHashMap<String, String> mHotSpotsParams = new LinkedHashMap<>();
    /**
     * Query for the catch feed with Object values; it is shared by the first load, pull-to-refresh
     * (which resets pageNo to 1) and load-more (which sends it unchanged).
     */
    private LinkedHashMap<String, Object> mCatchesParams = new LinkedHashMap<>();
    /**
     * banner module
     */
    private ViewPager mVpBanner;
    private LinearLayout mLlDots;
    private BannerHelper<BannerEntity> mBannerHelper;
    private ArrayList<BannerWrapperEntity<BannerEntity>> mBannerDataList;

    private RecyclerView mRvHotSpots;
    private FrameLayout mFlBannerFrame;
    private Recive4Location mRecive4Location;

    /**
     * The arguments carry the tab icon and tab title resource ids under the keys tabIconId and
     * tabTitleId.
     */
    public static BaseFragment newInstance() {
        FragmentFishingSpot fragment = new FragmentFishingSpot();
        Bundle args = new Bundle();
        args.putInt("tabIconId", R.drawable.ic_user_select);
        args.putInt("tabTitleId", R.string.string_module_fish);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fishing_spot;
    }

    @Override
    protected ContractFishingSpot.Presenter setPresenter() {
        return new PresenterFishingSpot();
    }

    /**
     * The receiver is registered last, after initTitleBar has assigned mTvLocation, because
     * onReceive writes to that label.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initWeather();
        initBanner();
        initFindSpotAndActivities();
        initRefreshLayout();
        initHotSpots();
        initFishingSquare();
        //注册一个广播接收器
        registerLocationReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The banner is not requested here; initBanner already asked the presenter for it.
        reqHotSpots();
        reqFinishCatches();
    }

    private void initTitleBar() {
        View.OnClickListener onTitleClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Navigation casts the parent to FragmentMain, so this fragment must be hosted
                // inside a FragmentMain or the click throws ClassCastException.
                if (id == R.id.ll_to_search) {
                    ((FragmentMain) getParentFragment()).start(FragmentSearch.newInstance());
                } else if (id == R.id.cv_send_catches) {
                    // Posting a catch needs a login; an empty login value only shows a toast.
                    if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                        ToastUtils.showLongToast(mActivity, "请先登录");
                        return;
                    }
                    ActivitySendCatchesNew.start(mContext, "");
                } else if (id == R.id.ll_location_city) {
                    startFragmentFindSpots();
                }
            }
        };
        addOnClickListeners(onTitleClick, new int[]{R.id.ll_to_search, R.id.cv_send_catches, R.id.ll_location_city});
        mTvLocation = mView.findViewById(R.id.tv_location);
        setLocationCity();
    }

    private void setLocationCity() {
        // Uses the city saved under key_location_city, or a fixed default city when none is
        // stored.
        String cityName = StringUtil.getNoNullStr(MUtils.SPAppData.getString("key_location_city"), "北京");
        mTvLocation.setText(cityName);
    }

    private void startFragmentFindSpots() {
        ((FragmentMain) getParentFragment()).start(FragmentFindSpots.newInstance());
    }

    private void initWeather() {
    }

    /***
     * 初始化轮播图
     ***/
    private void initBanner() {
        mFlBannerFrame = mView.findViewById(R.id.fl_banner_frame_spot);
        mVpBanner = mView.findViewById(R.id.vp_banner_fishing_spot);
        mLlDots = mView.findViewById(R.id.ll_dots_spot);
        mPagerAdapter = new BannerPagerAdapter<BannerEntity>(mContext) {
            @Override
            protected int getLayoutId() {
                return R.layout.view_banner_page_spot;
            }

            @Override
            protected View getView(ViewGroup container, BannerWrapperEntity<BannerEntity> item) {
                // Each page is inflated fresh without being attached (attachToRoot false), its
                // title is hidden, and only the image is loaded with rounded corners and a
                // placeholder.
                View view = LayoutInflater.from(container.getContext()).inflate(getLayoutId(), container, false);
                ImageView ivBannerImg = view.findViewById(R.id.iv_banner_img_spot);
                TextView tvBannerTitle = view.findViewById(R.id.tv_banner_title_spot);
                tvBannerTitle.setVisibility(View.GONE);
                GlideUtil.loadRound(mContext, item.getImgUrl(), ivBannerImg, 30, RoundedCornersTransformation.CornerType.ALL, R.drawable.ic_place_holder);
                return view;
            }
        };
        mBannerHelper = new BannerHelper<>(mContext, mVpBanner);
        mBannerHelper.setBannerAdapter(mPagerAdapter);
        mBannerHelper.init();
        mVpBanner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // With zero or one banner no dots exist, so page changes leave the dot state
                // alone. Otherwise the old dot is unchecked and the new one is picked through the
                // item's id, which setBannerData sets to the entry's list index.
                if (mLlDots.getChildCount() > 0) {
                    ((CheckBox) mLlDots.getChildAt(mCheckedId)).setChecked(false);
                    int newCheckId = mPagerAdapter.getItem(position).getId();
                    ((CheckBox) mLlDots.getChildAt(newCheckId)).setChecked(true);
                    mCheckedId = newCheckId;
                }
            }
        });
        mBannerHelper.setOnBannerClickListener(new BannerHelper.OnBannerClickListener<BannerEntity>() {
            @Override
            public void onPageClick(BannerWrapperEntity<BannerEntity> item, int position) {
                BannerEntity extra = item.getExtra();
                // Type 1 opens spot details, types 2 and 3 both open event details with event type
                // 1 or 2, type 4 opens a news page; any other type does nothing.
                int jumpType = extra.getType();
                int entityId = extra.getTargetId();
                if (jumpType == 1) {//钓点详情
                    jumpToSpotDetails(String.valueOf(entityId));
                } else if (jumpType == 2) {//赛事
                    jumpToEventDetail(String.valueOf(entityId), 1);
                } else if (jumpType == 3) {//活动
                    jumpToEventDetail(String.valueOf(entityId), 2);
                } else if (jumpType == 4) {//资讯
                    jumpToNewsDetail(String.valueOf(entityId));
                }
            }
        });
        // Banner type "2" is requested here during view setup, not in initData.
        mPresenter.reqGetBanner("2");
    }

    /***
     * 设置Banner数据
     * @param bannerList 后台返回的banner实体类数据
     ***/
    @Override
    public void setBannerData(ArrayList<BannerEntity> bannerList) {
        // Auto-scroll is stopped before the data is swapped, so it cannot advance through a list
        // that is being replaced.
        if (mBannerHelper.isAutoScrolling()) {
            mBannerHelper.stopAutoScroll();
        }
        mCheckedId = 0;
        mLlDots.removeAllViews();
        // A new list is always built, so a null or empty response still reaches the adapter as an
        // empty list and the frame is hidden.
        mBannerDataList = new ArrayList<>();
        if (bannerList != null && bannerList.size() > 0) {
            mFlBannerFrame.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                BannerEntity bannerEntity = bannerList.get(i);
                // The wrapper's id is the index i. For example the third banner gets id 2, which
                // the page listener uses as the child index of its dot.
                BannerWrapperEntity<BannerEntity> target = new BannerWrapperEntity<>(i, bannerEntity.getTitle(), bannerEntity.getIcon(), bannerEntity);
                mBannerDataList.add(target);
            }
        } else {
            mFlBannerFrame.setVisibility(View.GONE);
        }
        mPagerAdapter.setBannerDataList(mBannerDataList);
        if (mBannerDataList.size() > 1) {// 多张轮播
            for (int i = 0; i < mBannerDataList.size(); i++) {
                // 添加红点
                CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.view_banner_dot_round, mLlDots, false);
                mLlDots.addView(checkBox);
                if (i == 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
                    // Only the first dot loses its left margin, so the row of dots starts flush.
                    lp.leftMargin = 0;
                }
            }
            // Page 1 is selected while dot 0 is checked, and only then does auto-scroll start.
            mVpBanner.setCurrentItem(1);
            ((CheckBox) mLlDots.getChildAt(0)).setChecked(true);
            mBannerHelper.startAutoScroll();
        } else if (mBannerDataList.size() == 1) {
            // A single banner stays on page 0, shows no dots and never starts auto-scroll.
            mVpBanner.setCurrentItem(0);
            mLlDots.setVisibility(View.GONE);
            // 只有一张, 仅显示一张, 不可滚动, 不显示红点
        }
    }

    private void initFindSpotAndActivities() {
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_all_spots) {    //钓点
                    startFragmentFindSpots();
                } else if (id == R.id.tv_events_and_activities) { //赛事
                    ((BaseFragment) getParentFragment()).start(Server.mRouter4Match.newFragmentMatchMain(), 2);
                } else if (id == R.id.tv_fishing_skills_class) {   //课堂
                    ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_fishingClassroom), 1);
                }
            }
        }, new int[]{R.id.tv_all_spots, R.id.tv_events_and_activities, R.id.tv_fishing_skills_class});
    }

    //请求热门钓点
    private void reqHotSpots() {
        // Falls back to a fixed default area code when AppData holds none. pageNo is reset to "1"
        // on every call, so each refresh reloads the first page.
        String adCode = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100");
        mHotSpotsParams.put("areaId", adCode);
        mHotSpotsParams.put("pageNo", "1");
        mPresenter.reqHotSpots(mHotSpotsParams, 3);
    }

    private void initHotSpots() {
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that the helper reports as invalid are dropped before navigation.
                if (NoDoubleClickHelper.isInvalid())
                    return;

                if (v.getId() == R.id.fl_hot_spots_more) {
                    startFragmentFindSpots();
                }
            }
        }, new int[]{R.id.fl_hot_spots_more});
        mRvHotSpots = mView.findViewById(R.id.rv_hot_spots);
        // The presenter owns the setup of the hot-spots list; this fragment only finds the view.
        mPresenter.initHotSpotsRecyclerView(mRvHotSpots);
    }

    // 跳转到钓点详情
    @Override
    public void jumpToSpotDetails(String spotId) {
        Bundle bundle = new Bundle();
        // The spot id is passed as a String under key_spot_id for the detail fragment created by
        // the service.
        bundle.putString("key_spot_id", spotId);
        ((FragmentMain) getParentFragment()).start(Server.mService4Home.newFragmentAnglingDetail(bundle));
    }

    // 跳转到赛事活动详情
    public void jumpToEventDetail(String eventId, int eventType) {
        Bundle bundle = new Bundle();
        // The event id and its type (1 or 2, as chosen by the banner click) travel in the Bundle.
        bundle.putString("key_event_id", eventId);
        bundle.putInt("key_event_type", eventType);
        //点击活动进入活动详情
        BaseFragment event = Server.mService4Home.newFragmentEventDetail(bundle);
        ((FragmentMain) getParentFragment()).start(event, 2);
    }

    //跳转到资讯详情
    public void jumpToNewsDetail(String newsId) {
        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_articleDetails + newsId), 1);
    }

    private void initRefreshLayout() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        // Refresh re-reads the stored city, reloads hot spots and resets the catch feed to page 1.
        // Load-more sends mCatchesParams exactly as it stands.
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mPresenter.reqCatchesList(mCatchesParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                setLocationCity();
                reqHotSpots();
                mCatchesParams.put("pageNo", 1);
                mPresenter.reqCatchesList(mCatchesParams);
            }
        });
    }

    private void initFishingSquare() {
        RelativeLayout flFinishingSquare = mView.findViewById(R.id.fl_fishing_square);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickHelper.isInvalid())
                    return;
                ((FragmentMain) getParentFragment()).start(FragmentCatchesList.newInstance());
            }
        }, new View[]{flFinishingSquare});
        // Clicks on the fishing-square header open the full catch list; the feed list itself is
        // handed to the presenter.
        mRvFinishCatches = mView.findViewById(R.id.rv_fishing_catches);
        mPresenter.initCatchesRecyclerView(mRvFinishCatches);
    }

    // 请求钓果米圈里的所有
    private void reqFinishCatches() {
        mCatchesParams.put("pageNo", 1);
        // pageSize is set only here; refresh changes just pageNo, so it stays at 10 afterwards.
        mCatchesParams.put("pageSize", 10);
        mPresenter.reqCatchesList(mCatchesParams);
    }

    @Override
    public void finishLoadMore() {
        // Ends the load-more animation of the shared refresh layout.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void jumpToCatchDetailPage(CatchesEntity bean) {
        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_article + bean.getId()), 1);
    }

    @Override
    public void onClick(View v) {
    }

    public void registerLocationReceiver() {
        mRecive4Location = new Recive4Location(mContext);
        mRecive4Location.registerAction("LOCATION_BROADCAST");
    }

    public void unregisterLocationReceiver() {
        // Unregisters from mContext, the same context the receiver was registered on, since it was
        // built with mContext.
        mContext.unregisterReceiver(mRecive4Location);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Auto-scroll is stopped and the receiver is removed along with the view, matching the
        // setup done in initView.
        mBannerHelper.stopAutoScroll();
        unregisterLocationReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives LOCATION_BROADCAST intents and applies the city and area code to this fragment's
     * label and hot-spot query.
     */
    class Recive4Location extends BroadcastReceiver {

        Context ct;
        Recive4Location receiver;

        public Recive4Location(Context ct) {
            this.ct = ct;
            // The receiver keeps a reference to itself, so registerAction registers this exact
            // instance, which unregisterLocationReceiver later removes.
            receiver = this;
        }

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            ct.registerReceiver(receiver, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Missing coordinate extras read as 0.
            double locationJ = intent.getDoubleExtra("LOCATION_J", 0);
            double locationW = intent.getDoubleExtra("LOCATION_W", 0);
            String adCode = intent.getStringExtra("AD_CODE");
            String locationCity = intent.getStringExtra("LOCATION_CITY");
            String locationProvince = intent.getStringExtra("LOCATION_PROVINCE");
            String locationDistrict = intent.getStringExtra("LOCATION_DISTRICT");
            String locationTown = intent.getStringExtra("LOCATION_TOWN");

            // A missing city or area code falls back to the same defaults that setLocationCity and
            // reqHotSpots use.
            String cityName = StringUtil.getNoNullStr(locationCity, "北京");
            //设置到上面
            mTvLocation.setText(cityName);

            String adCodeStr = StringUtil.getNoNullStr(adCode, "110100");

            // Only the stored query changes here; no hot-spot request is sent from the receiver.
            mHotSpotsParams.put("areaId", adCodeStr);

        }
    }
}
