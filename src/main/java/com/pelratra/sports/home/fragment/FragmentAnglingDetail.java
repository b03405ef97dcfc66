/*
 * Drives a fishing-spot detail screen: the presenter loads the spot, its activity list and its
 * catch list, then calls back through the view setters to fill the header, banner, tags, pond list
 * and a three-tab area. initView reads the spot id, fires the first requests, then builds the tabs
 * and the refresh layout in initTab. The selected tab's text is the shared switch: item clicks,
 * load-more, refresh and both list callbacks compare it with tag1 or tag3, so list results for a
 * tab that is not selected are ignored. Two page counters decide whether results replace or extend
 * a list, and a local flag and count mirror the collect state.
 */
package com.pelratra.sports.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.AMapUtil;
import com.pelratra.sports.common.utils.CoordinateConvert;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation;
import com.pelratra.sports.common.widget.TagAdapter;
import com.pelratra.sports.common.widget.flowTaglayout.FlowTagLayout;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.Adapter4Pond;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.ContracAnglingDetailFragment;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;
import com.pelratra.sports.home.presenter.PresenterFragmentAnglingDetail;
import com.pelratra.sports.home.serviceImp.ServiceHomeImpl;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 钓场详情
 */

public class FragmentAnglingDetail extends BaseFragment<PresenterFragmentAnglingDetail> implements ContracAnglingDetailFragment.View
        , View.OnClickListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Shared by both lists; every path that starts a refresh or load-more must end it through
     * resetRefreshLayout or a direct finish call.
     */
    private SmartRefreshLayout refreshLayout;
    private TextView mAnglingName, mAddress, mPhone, mActiveCount, mSignCount, mStartCount, mContent;
    private LinearLayout mContentLayout, mPhoneCall;
    private RatingBar mStartBar;
    private TabLayout mInfoTab;
    private RecyclerView recyclerView;
    //鱼获
    private RecyclerView mfishCatchRecycleView;
    /**
     * mGankAdapter backs the activity tab (tag1) and mFishCatchAdapter the catch tab (tag3); the
     * presenter creates both in initTab.
     */
    private ModuleSectionAdapter mGankAdapter, mFishCatchAdapter;
    /**
     * Read from the "key_spot_id" argument; it stays null when the fragment has no arguments and
     * is passed as-is to every presenter call.
     */
    private String mAnglingID;

    /**
     * The tab labels double as keys: several methods compare the selected tab's text against them,
     * so renaming a label changes which branch runs.
     */
    public static final String tag1 = "活动/赛事";
    public static final String tag2 = "简介";
    public static final String tag3 = "鱼获";

    /**
     * Spot-type labels for the tag row; getSpotType appends to it and nothing here clears it.
     */
    private ArrayList<String> mCrowds = new ArrayList<>();
    /**
     * Both counters start at 1 to match the first requests in initView; onLoadMore increments
     * them, and the list callbacks replace the data only when the counter is 1.
     */
    private int mActiveListPageStart = 1;//活动列表分页起始值
    private int mCatchListPageStart = 1;//鱼获列表分页起始值
    private ImageView mid_collec_have;
    /**
     * Chooses between unStartThis and startThis in onClick; only setCollectHave changes it.
     */
    private boolean mIsCollectHave = false;
    /**
     * Local copy of the number shown in mStartCount, seeded by setStartCount and adjusted by
     * setCollectHave so the label updates without a reload.
     */
    private int mEnrollCount = 0;
    private TextView idWaterSquare,idWaterCount;
    private ListView idPondList;

    @Override
    protected PresenterFragmentAnglingDetail setPresenter() {
        return new PresenterFragmentAnglingDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_angline_detail;
    }

    /**
     * Finds the header views, asks the presenter for the detail and page 1 of both lists, then
     * builds the tabs and routes every clickable view to onClick.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout mBack = (LinearLayout) mView.findViewById(R.id.id_angline_back);
        mIvShare = (ImageView) mView.findViewById(R.id.iv_share);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAnglingID = bundle.getString("key_spot_id");
        }
        mAnglingName = (TextView) mView.findViewById(R.id.id_angling_name);
        mStartBar = (RatingBar) mView.findViewById(R.id.rating_bar);
        mAddress = (TextView) mView.findViewById(R.id.id_address);
        mPhone = (TextView) mView.findViewById(R.id.id_phone);
        mPhoneCall = (LinearLayout) mView.findViewById(R.id.id_hone_call);
        mActiveCount = (TextView) mView.findViewById(R.id.id_active_count);
        mSignCount = (TextView) mView.findViewById(R.id.id_sigin_count);
        mStartCount = (TextView) mView.findViewById(R.id.id_start_count);
        mBanner = (Banner) mView.findViewById(R.id.id_banner_in_home);


        // Page 1 here matches the initial counters, so the first list results replace the
        // adapters' contents instead of being appended.
        mPresenter.getAnglingDetail(mAnglingID);
        mPresenter.getActiveList(mAnglingID, 1, 1L, 0L);
        mPresenter.getFishCatchList(mAnglingID, 1, 1, 0);

        mContentLayout = (LinearLayout) mView.findViewById(R.id.id_active_detail_content_layout);
        mContentLayout.setVisibility(View.GONE);
        mContent = (TextView) mView.findViewById(R.id.id_active_detail_content);
        mid_collec_have = (ImageView) mView.findViewById(R.id.id_collec_have);
        idWaterSquare = (TextView) mView.findViewById(R.id.id_water_square);
        idWaterCount = (TextView) mView.findViewById(R.id.id_water_count);
        idPondList = (ListView) mView.findViewById(R.id.id_pond_list);


        id_send_catches = (CardView) mView.findViewById(R.id.id_send_catches);
        LinearLayout id_address_layout = (LinearLayout) mView.findViewById(R.id.id_address_layout);


        initTab();

        addOnClickListeners(this, mBack, mIvShare, id_address_layout, id_send_catches, mPhoneCall, mid_collec_have);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.id_angline_back) {
            pop();
        } else if (viewId == R.id.id_address_layout) {
            // Returns early when no location is stored; Double.valueOf still throws on a
            // non-numeric value before the menu is built.
            if (TextUtils.isEmpty(AppData.getInstance().getLatitude()) || TextUtils.isEmpty(AppData.getInstance().getLongitude())) {
                ToastUtils.showLongToast(mActivity, "暂未获取到当前位置");
                return;
            }
            // The result is used only for the Baidu origin, with doubles[0] as latitude and
            // doubles[1] as longitude, matching the URI's coord_type=bd09ll.
            double[] doubles = CoordinateConvert.gcj2BD09(Double.valueOf(AppData.getInstance().getLatitude())
                    , Double.valueOf(AppData.getInstance().getLongitude()));
            // A pop-up with Baidu, Amap and cancel; each map action falls back to nav() when its
            // app is not installed.
            new PopWindow.Builder(mActivity).setStyle(PopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new PopItemAction("百度地图", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            if (AMapUtil.isBaiduMapInstalled()) {
                                Intent intent = new Intent();
                                // The destination is the displayed address text, URL-encoded, not
                                // coordinates, so it is empty until setAddress has run.
                                intent.setData(Uri.parse("baidumap://map/direction?region=" + "当前位置" + "&" + "origin=" + doubles[0] + "," + doubles[1] + "&destination=" + Uri.encode(mAddress.getText().toString()) + "&coord_type=bd09ll&mode=driving&src=andr.com.example.app"));
                                mActivity.startActivity(intent);
                            } else {
                                nav();
                            }
                        }
                    }))
                    .addItemAction(new PopItemAction("高德地图", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            if (AMapUtil.isGdMapInstalled()) {
                                String startLatitude = AppData.getInstance().getLatitude();
                                String startLontitude = AppData.getInstance().getLongitude();
                                Intent intent = null;
                                try {
                                    // Start is the stored location unconverted, and the
                                    // destination comes from mLat and mlng, which only
                                    // setLatAndlng fills.
                                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname&" + "slat=" + startLatitude + "&slon=" + startLontitude + "&sname=当前位置&" + "dlat=" + mLat + "&dlon=" + mlng + "&dname=" + Uri.encode(mAddress.getText().toString()) + "&dev=0&m=0&t=0");
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                mActivity.startActivity(intent);
                            } else {
                                nav();
                            }
                        }
                    }))
                    .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                    .create().show();

        } else if (viewId == R.id.iv_share) {
            // Hands the presenter's current spot data to the share screen.
            start(FragmentSpotShare.newInstance(mPresenter.getEntitySpotData()));
        } else if (viewId == R.id.id_send_catches) {
            //鱼获
            if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                ToastUtils.showLongToast(mActivity, "请先登录");
                return;
            }
            ServiceHomeImpl.mRouteFishing.startActivitySendCatches(mActivity, mAnglingID);

        } else if (viewId == R.id.id_hone_call) {
            //电话
            String phone = mPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            StringUtil.callPhone(phone);
        } else if (viewId == R.id.id_collec_have) {
            //收藏
            if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                ToastUtils.showLongToast(mActivity, "请先登录");
                return;
            }
            // The request only goes out here; the icon, flag and count change later, when the
            // presenter calls setCollectHave.
            if (mIsCollectHave) {//已收藏
                mPresenter.unStartThis(mAnglingID);
            } else {
                mPresenter.startThis(mAnglingID);
            }
        }
    }

    /**
     * Browser fallback: opens the Baidu geocoder web page for the address text with ACTION_VIEW.
     */
    public void nav() {
        Toast.makeText(mActivity, "您选择的地图软件尚未安装，已为您切换到浏览器导航", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse("http://api.map.baidu.com/geocoder?address=" + Uri.encode(mAddress.getText().toString()) + "&output=html&src=com.example.app");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(it);
    }


    private ImageView mIvShare;
    private CardView id_send_catches;
    private List<String> mTagsList = new ArrayList<>();
    /**
     * Amap destination coordinates, kept as the raw strings given to setLatAndlng.
     */
    private String mLat;
    private String mlng;

    /**
     * Starts with the activity list visible and the catch list hidden, lets the presenter build
     * both adapters with this fragment as click listener, and wires tab selection to
     * getSubjectsData.
     */
    private void initTab() {
        // Arrays.asList gives a fixed-size list; its order sets the tab order that the presenter
        // builds.
        mTagsList = Arrays.asList(tag1, tag2, tag3);
        //活动
        recyclerView = (RecyclerView) mView.findViewById(R.id.id_angling_detail_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        mGankAdapter = mPresenter.initRecyclerView(recyclerView, this);
        //鱼获
        mfishCatchRecycleView = (RecyclerView) mView.findViewById(R.id.id_fish_catch_recycler_view);
        mfishCatchRecycleView.setVisibility(View.GONE);
        mFishCatchAdapter = mPresenter.initFishCatchRecyclerView(mfishCatchRecycleView, this);


        mInfoTab = (TabLayout) mView.findViewById(R.id.id_angling_detal_tab_layout);
        refreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refresh_layout);
        mPresenter.initSwipeRefresh(refreshLayout, this);

        mPresenter.setTagsData(mInfoTab, mTagsList, new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPresenter.getSubjectsData(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Requests data once for whichever tab is selected after setup, since only later tab
        // changes go through the listener above.
        String tabText = mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
        mPresenter.getSubjectsData(tabText);

    }


    /**
     * Ends the load-more and refresh animations as flagged and sets the no-more-data state; for
     * example (true, true, false) after a good page ends both spinners and keeps load-more
     * enabled.
     */
    private void resetRefreshLayout(boolean isLoadMore, boolean isRefreshLayout, boolean finish) {
        if (isLoadMore) {
            refreshLayout.finishLoadMore();/*切记重置状态*/
        }
        if (isRefreshLayout) {
            refreshLayout.finishRefresh();/*切记重置状态*/
        }
        refreshLayout.setNoMoreData(finish);/*切记重置状态*/
    }

    /**
     * The position indexes the adapter of the selected tab, so the tab text decides which
     * adapter's data is read.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        String tabText = mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
        if (tabText.equals(tag1)) {
            ModuleSectionEntity mData = (ModuleSectionEntity) mGankAdapter.getData().get(i);
            Entity4SpotActiveList.DataBean.ListBean spotActiveListBean = mData.getSpotActiveListBean();
            if (spotActiveListBean != null) {
                int id = spotActiveListBean.getId();
                int type = spotActiveListBean.getType();

                Bundle bundle = new Bundle();
                // The id is stored as a String under key_event_id while the type stays an int.
                bundle.putString("key_event_id", "" + id);
                bundle.putInt("key_event_type", type);

                FragmentActiveDetail1113 t_Active_Details = new FragmentActiveDetail1113();
                t_Active_Details.setArguments(bundle);
                start(t_Active_Details, 2);
            }
        } else if (tabText.equals(tag3)) {
            ModuleSectionEntity mData = (ModuleSectionEntity) mFishCatchAdapter.getData().get(i);
            mData.getSpotFishCatchListBean();
        }
    }

    /**
     * Bumps the selected list's counter before asking, so the first load-more on the activity tab
     * asks for page 2; the description tab requests nothing.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (mPresenter != null) {
            String tabText = mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
            if (tabText.equals(tag1)) {
                mActiveListPageStart++;
                mPresenter.getActiveList(mAnglingID, mActiveListPageStart, 0L, 0L);
            } else if (tabText.equals(tag3)) {
                mCatchListPageStart++;
                mPresenter.getFishCatchList(mAnglingID, mCatchListPageStart, 0, 0);
            }
        }
        // Ends the load-more animation at once, whatever the request returns.
        refreshlayout.finishLoadMore();/*切记重置状态*/
    }

    private boolean mIsLastPage = false;

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (mIsLastPage) {
            resetRefreshLayout(true, true, true);
        } else {
            if (mPresenter != null) {
                String tabText = mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
                mPresenter.getSubjectsData(tabText);
            }
        }
    }

    /**
     * Ends both spinners and leaves load-more enabled so the user can try again.
     */
    @Override
    public void getSubjectsDataFail(int code, String tabName) {
        resetRefreshLayout(true, true, false);
    }

    @Override
    public void setName(String name) {
        mAnglingName.setText(name);

    }

    @Override
    public void setContent(String content) {
        refreshLayout.finishLoadMore();
        recyclerView.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        mfishCatchRecycleView.setVisibility(View.GONE);
        mContent.setText(content);
    }

    @Override
    public void setStart(float startCount) {
        mStartBar.setRating(startCount);
    }

    @Override
    public void setAddress(String address) {
        mAddress.setText(address);
    }

    @Override
    public void setPhone(String phone) {
        mPhone.setText(phone);
    }

    @Override
    public void setActiveCount(int activeCount) {
        mActiveCount.setText("" + activeCount);
    }

    @Override
    public void setSignCount(int WaitForPayEnrollCount) {
        mSignCount.setText("" + WaitForPayEnrollCount);
    }

    /**
     * The ints are turned into text with "" + value because setText(int) would treat the number as
     * a resource id.
     */
    @Override
    public void setStartCount(int isCollect) {
        mEnrollCount = isCollect;
        mStartCount.setText("" + isCollect);
    }

    /**
     * Turns a comma-separated type code string into tag labels; full-width commas are normalized
     * first, so "1，3" gives "1" and "3" and two labels. A segment with spaces or non-digits makes
     * Integer.parseInt throw. The tags go into a new FlowTagLayout wrapped in a horizontal row
     * appended to id_angline_tag.
     */
    @Override
    public void getSpotType(String type) {
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(type))) {
            return;
        }
        String[] split = type.replace("，", ",").split(",");
        for (int i = 0; i < split.length; i++) {
            String spotTypeString = StringUtil.getSpotTypeString(Integer.parseInt(split[i]));
            mCrowds.add(spotTypeString);
        }
        LinearLayout idAnglineTag = (LinearLayout) mView.findViewById(R.id.id_angline_tag);

        // 初始化流式布局
        final TagAdapter tagAdapter = new TagAdapter(mContext, mCrowds);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        FlowTagLayout mFlowTagLayout = new FlowTagLayout(mContext);
        mFlowTagLayout.setTagCheckedMode(0);
        mFlowTagLayout.setAdapter(tagAdapter);

        tagAdapter.notifyDataSetChanged();

        LinearLayout llChild = new LinearLayout(mContext);
        llChild.setOrientation(LinearLayout.HORIZONTAL);
        llChild.setLayoutParams(params);
        llChild.addView(mFlowTagLayout);
        idAnglineTag.addView(llChild);
    }

    /**
     * Ignored unless the activity tab is selected; null or empty data switches the visible list
     * but leaves the adapter and the spinners untouched.
     */
    @Override
    public void setActiveList(List<Entity4SpotActiveList.DataBean.ListBean> data) {

        // 活动/赛事
        String tabText = mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
        if (tabText.equals(tag1)) {
            mContentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mfishCatchRecycleView.setVisibility(View.GONE);

            if (data != null && data.size() > 0) {
                resetRefreshLayout(true, true, false);
                List<ModuleSectionEntity> mData = new ArrayList<>();
                for (Entity4SpotActiveList.DataBean.ListBean bean : data) {
                    // Each bean is wrapped with 100; the catch list builds its entities with 101
                    // instead.
                    mData.add(new ModuleSectionEntity(100, 1, bean));
                }
                // Page 1 replaces the list and scrolls to the top; later pages are appended in
                // place.
                if (mActiveListPageStart == 1) {
                    mGankAdapter.replaceData(mData);
                    recyclerView.scrollToPosition(0);
                } else {
                    mGankAdapter.addData(mData);
                }
            }
        }
    }

    @Override
    public void closePage() {
        pop();
    }

    /**
     * With type 0, only the flag and icon change; any other type also shows a toast and moves the
     * count, for example 5 becomes 6 on collect, while un-collecting at 0 leaves 0.
     */
    @Override
    public void setCollectHave(boolean startFlag, int type) {
        if (startFlag) {
            mIsCollectHave = startFlag;
            mid_collec_have.setImageResource(R.drawable.ic_stared);//已经收藏
            if(type==0)return;
            ToastUtils.showLongToast(mActivity, "已收藏");
            mEnrollCount++;
            mStartCount.setText("" + mEnrollCount);
        } else {
            mIsCollectHave = startFlag;
            mid_collec_have.setImageResource(R.mipmap.ic_star);//取消收藏
            if(type==0)return;
            ToastUtils.showLongToast(mActivity, "已取消收藏");
            if (mEnrollCount <= 0) return;
            mEnrollCount--;
            mStartCount.setText("" + mEnrollCount);
        }
    }

    @Override
    public void setWaterCount(int WaterCount) {
        // Appends the unit after the number, for example 3 becomes "3个".
        idWaterCount.setText(WaterCount+"个");
    }

    @Override
    public void setFishCatchList(List<Entity4FishCatch.DataBean.ListBean> data) {
        // 鱼获
        String tabText = mInfoTab.getTabAt(mInfoTab.getSelectedTabPosition()).getText().toString();
        if (tabText.equals(tag3)) {
            mContentLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mfishCatchRecycleView.setVisibility(View.VISIBLE);

            if (data != null && data.size() > 0) {
                resetRefreshLayout(true, true, false);
                List<ModuleSectionEntity> mData = new ArrayList<>();
                for (Entity4FishCatch.DataBean.ListBean bean : data) {
                    mData.add(new ModuleSectionEntity(101, 1, bean));
                }
                if (mCatchListPageStart == 1) {
                    mFishCatchAdapter.replaceData(mData);
                    mfishCatchRecycleView.scrollToPosition(0);
                } else {
                    mFishCatchAdapter.addData(mData);
                }
            }
        }
    }

    @Override
    public void setLatAndlng(String lat, String lng) {
        mLat = lat;
        mlng = lng;
    }

    @Override
    public void setWaterSquare(float waterSquare) {
        // Float concatenation keeps a decimal, so 12f shows as "12.0亩" and 12.5f as "12.5亩".
        idWaterSquare.setText(waterSquare+"亩");
    }

    @Override
    public void setSpotPonds(List<Entity4AnglingDetail.DataBean.SpotFishpondsBean> fishpondsBeans) {
        if (fishpondsBeans != null && fishpondsBeans.size() > 0) {
            Adapter4Pond adapter4Pond = new Adapter4Pond(mActivity);
            adapter4Pond.setDatas(fishpondsBeans);
            idPondList.setAdapter(adapter4Pond);

            setListViewHeight(idPondList);
            idPondList.invalidate();
        }
    }

    /**
     * Multiplies dp by the screen density and rounds, for example 10 dp at density 2.75 gives
     * 27.5, rounded to 28 px.
     */
    public int DpToPx(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds each row through the adapter, measures it with measure(0, 0), which is an unspecified
     * size, and sums the heights plus one divider between each pair of rows. For example, 3 rows
     * of 120 px with 2 px dividers give 360 + 4 = 364 px. Returns without change when no adapter
     * is set.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private Banner mBanner;

    @Override
    public void updataBanner(ArrayList<String> bannerString, int currentPage) {

    }

    /**
     * Splits the comma list (full-width commas normalized) and appends each URL to mBannerString,
     * then sets the offscreen limit to the page count so every page is kept, autoplaying every
     * 3000 ms.
     */
    @Override
    public void setBanner(String bannerString) {
        String[] split = bannerString.replace("，", ",").split(",");
        if (split != null) {
            for (int i = 0; i < split.length; i++) {
                mBannerString.add(split[i]);
            }
            //设置banner的数据
            mBanner.setOffscreenPageLimit(mBannerString.size())
                    .setPages(mBannerString, new CustomViewHolder())
                    //设置自动轮播
                    .setAutoPlay(true)
                    //设置轮播时间
                    .setDelayTime(3000)
                    //banner设置方法全部调用完毕时最后调用
                    .start();
        }
    }

    /**
     * Banner image URLs; setBanner only appends to it.
     */
    private ArrayList<String> mBannerString = new ArrayList<>();


    /**
     * createView keeps the ImageView it builds in photoIv and onBind draws into that field, so
     * createView must run on a holder before its onBind.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(lp);
            photoIv.setScaleType(ImageView.ScaleType.FIT_XY);
            return photoIv;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // Loads the URL with all four corners rounded by 30 and ic_place_holder as the
            // placeholder.
            GlideUtil.loadRound(mContext, data, photoIv, 30, RoundedCornersTransformation.CornerType.ALL, R.drawable.ic_place_holder);
        }
    }
}
