/*
 * Home screen fragment that shows the user's avatar, name, points and badge icons, a weather
 * readout, a scrolling news ticker, an image banner and a hand-built list of nearby spots.
 * initView binds the views, requests location and storage permissions, registers the presenter's
 * location receiver, wires the refresh layout and calls refresh(), which asks the presenter for
 * every section. The presenter answers through the ContractHomeFragment.View callbacks below, such
 * as setList, setNews and updataBanner, which write into the bound views. mListParams holds the
 * spot query shared by refresh(), pull-to-refresh and load-more. Navigation casts the parent
 * fragment to FragmentMain and calls its start, and scan results arrive as RxBus events handled in
 * initBusEvent.
 */
package com.pelratra.sports.home.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.rxbus.RxBus;
import com.pelratra.sports.common.rxbus.RxBusEvent;
import com.pelratra.sports.common.rxbus.RxBusScheduler;
import com.pelratra.sports.common.scan.CaptureActivity;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation;
import com.pelratra.sports.common.widget.SearchEditText;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.ContractHomeFragment;
import com.pelratra.sports.home.data.SpotListEntity;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.presenter.PresenterFragmentHome;
import com.pelratra.sports.home.serviceImp.ServiceHomeImpl;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 支持下拉刷新，上拉加载
 */
public class FragmentHome0308 extends BaseFragment<PresenterFragmentHome> implements ContractHomeFragment.View, View.OnClickListener {
    private ImageView idHeadImg;
    private TextView mCity;
    private TextBannerView mTvBanner;
    private TextView mwind;
    private TextView mtemp;
    private Banner mBanner;
    private LinearLayout mNewsLayout;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mUserNameLayout, mCorn;
    private LinearLayout mJifenLayout;
    private LinearLayout idBottomLayout;
    private LinearLayout includeBottomLayout;
    private TextView moreSpot;
    /**
     * Query parameters for the spot list request. refresh() fills areaId, pageSize and pageNo, and
     * the refresh listeners reset pageNo to "1". onLoadMore sends the map with pageNo unchanged
     * here.
     */
    private LinkedHashMap<String, String> mListParams = new LinkedHashMap<>();
    /**
     * Created with the no-argument-Looper constructor, so messages run on the thread that built
     * the fragment. A message with what 1 ends the pull-to-refresh animation as successful.
     * Returning false lets Handler.handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                mRefreshLayout.finishRefresh(true);
            }
            return false;
        }
    });
    /**
     * Badge icons whose visibility the presenter sets through setHungjing, setBaijing and
     * setBaiYin, and which setLoginEd hides on logout.
     */
    private ImageView mIdHuangguanIcon;
    private ImageView mIdBaijinIcon;
    private ImageView mIdBaiyinIcon;
    /**
     * Posts work back onto the message queue after setList has filled the spot list.
     */
    private MHandler mMHandler = new MHandler(this);

    /**
     * Puts the tab icon and tab title resource ids into the arguments under the keys "tabIconId"
     * and "tabTitleId".
     */
    public static FragmentHome0308 newInstance() {
        FragmentHome0308 fragment = new FragmentHome0308();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIconId", R.drawable.ic_home_select);
        bundle.putInt("tabTitleId", R.string.string_module_home);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected PresenterFragmentHome setPresenter() {
        return PresenterFragmentHome.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home_20200308;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Records the home tab as the current fragment in AppData before any view work runs.
        AppData.getInstance().saveCurrentFragment(Consts.SPKeys.key_fragment_home);
        SearchEditText searchView = mView.findViewById(R.id.id_search);
        View scanView = mView.findViewById(R.id.id_sao);
        mTvBanner = mView.findViewById(R.id.id_tv_banner);
        mCity = mView.findViewById(R.id.id_city);
        mNewsLayout = mView.findViewById(R.id.id_news);
        mBanner = mView.findViewById(R.id.id_banner_in_home);
        mtemp = mView.findViewById(R.id.id_temper);
        mwind = mView.findViewById(R.id.id_wind);
        LinearLayout cornMarketLayout = mView.findViewById(R.id.id_corn_market_layout);
        LinearLayout sellFishLayout = mView.findViewById(R.id.id_sell_fish_layout);
        LinearLayout matchLayout = mView.findViewById(R.id.id_match_layout);
        LinearLayout matchSignLayout = mView.findViewById(R.id.id_match_sign_layout);
        moreSpot = (TextView) mView.findViewById(R.id.id_more_event);
        // mCorn shows the points value written by setCurrency.
        mCorn = (TextView) mView.findViewById(R.id.id_jifen);
        TextView nickName = mView.findViewById(R.id.id_nickname_home);
        mJifenLayout = (LinearLayout) mView.findViewById(R.id.id_jifen_layout);
        // Refers to the same id_nickname_home view as nickName above. setLoginEd hides it through
        // this field.
        mUserNameLayout = (TextView) mView.findViewById(R.id.id_nickname_home);
        // The stored nick name is applied only when it is non-empty, so otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(StringUtil.getNoNullStr(AppData.getInstance().getSpUtils().getString(Consts.SPKeys.key_user_nick_name)))) {
            nickName.setText(StringUtil.getNoNullStr(AppData.getInstance().getSpUtils().getString(Consts.SPKeys.key_user_nick_name)));
        }
        includeBottomLayout = (LinearLayout) mView.findViewById(R.id.id_bottom_layout_include_home);
        mIdHuangguanIcon = (ImageView) mView.findViewById(R.id.id_huangguan_icon);
        mIdBaiyinIcon = (ImageView) mView.findViewById(R.id.id_baiyin_icon);
        mIdBaijinIcon = (ImageView) mView.findViewById(R.id.id_baijin_icon);
        idBottomLayout = (LinearLayout) mView.findViewById(R.id.id_bottom_layout_home);
        idHeadImg = (ImageView) mView.findViewById(R.id.id_head_img_inhomepage);
        // Loads the stored avatar URL as a circle. The default avatar drawable is used when there
        // is no image.
        GlideUtil.loadCircle(mActivity, StringUtil.getNoNullStr(AppData.getInstance().getSpUtils().getString(Consts.SPKeys.key_user_head)), idHeadImg, getResources().getDrawable(com.pelratra.sports.common.R.drawable.ic_avatar_icon));
        LinearLayout messageLayout = mView.findViewById(R.id.id_message);
        //首次进入时弹出规则提示
        if (!MUtils.SPAppData.getBoolean("key_had_show_rule", false)) {
            // The flag is saved before the dialog opens, so the rule reminder appears at most once
            // per install, even if the dialog is dismissed at once.
            MUtils.SPAppData.put("key_had_show_rule", true);
            mPresenter.showRemindDialog();
        }

        // Location and storage are requested together. Once they are granted the app's location
        // service starts. Any denial finishes the host activity, so the home screen cannot be used
        // without them.
        PermissionUtils.permission(PermissionConstants.LOCATION, PermissionConstants.STORAGE).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Server.mApp.startLocationServer(mActivity);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                mActivity.finish();
            }
        }).request();
        // Paired with unregisterLocationReceiver in onDestroy. Keep the two together if either
        // moves.
        mPresenter.registerLocationReceiver();
        // The refresh layout has to be looked up before initRefreshLayout, because that method
        // hands mRefreshLayout to the presenter.
        mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.refresh_layout);
        initRefreshLayout();
        // SmartRefreshLayout keeps a single refresh listener, so registering this one after
        // initRefreshLayout makes pull-down run it instead of the refresh callback passed to the
        // presenter. The pull therefore reloads the first page of spots here and closes the
        // indicator through mHandler after 2000 ms.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mListParams.put("pageNo", "1");
                mPresenter.getSpotList(mListParams);
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 2000);//代表2秒后发出去这个消息
            }
        });
        // Starts the first load of every section. onSupportVisible calls refresh() again each time
        // the tab becomes visible.
        refresh();
        initBusEvent();

        // Routes clicks on these views to onClick below, which dispatches on the view id.
        addOnClickListeners(FragmentHome0308.this, moreSpot, searchView, scanView, messageLayout, cornMarketLayout, sellFishLayout, matchLayout, matchSignLayout);
    }


    /**
     * Lets the presenter configure the refresh layout with a combined listener. Load-more requests
     * the next spots using the current mListParams. Refresh first resets pageNo to "1".
     */
    private void initRefreshLayout() {
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mPresenter.getSpotList(mListParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mListParams.put("pageNo", "1");
                mPresenter.getSpotList(mListParams);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from initView and the RxBus use set up by initBusEvent.
        mPresenter.unregisterLocationReceiver();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Requests base info, banner, news for the current user type, weather and the first spot page.
     * The spot query uses the stored area code, with "110100" as the fallback given to
     * StringUtil.getNoNullStr, plus 10 rows per page starting at page 1.
     */
    private void refresh() {
        mPresenter.getBaseInfo();
        mPresenter.getBanner();
        mPresenter.getNews(AppData.getInstance().getUserType());
        mPresenter.getWeather();
        String ad = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100");
        // These put calls overwrite existing keys in place, so repeated refreshes keep the same
        // three entries in the same order.
        mListParams.put("areaId", ad);
        mListParams.put("pageSize", "10");
        mListParams.put("pageNo", "1");
        mPresenter.getSpotList(mListParams);
    }

    @Override
    public void setPM25(String pm25) {

    }

    @Override
    public void toActivieDetail(Bundle bundle) {
        ((FragmentMain) getParentFragment()).start(FragmentActiveDetail1113.newInstance(bundle), 2);
    }

    @Override
    public void toNewsDetail(int id) {
        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_articleDetails + id), 1);
    }

    @Override
    public void goToRule() {
        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_agreeMent), 1);
    }

    @Override
    public void jumpToSpotDetails(String id) {
        // Opens spot detail with the id under "key_spot_id". toAnglingDetail and the list row
        // click build the same fragment the same way.
        Bundle bundle = new Bundle();
        bundle.putString("key_spot_id", id);
        FragmentAnglingDetail fragmentAnglingDetail = new FragmentAnglingDetail();
        fragmentAnglingDetail.setArguments(bundle);
        ((FragmentMain) getParentFragment()).start(fragmentAnglingDetail, 2);
    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void setCurrency(float mCurrency) {
        // The float is turned into text by concatenation, so a value of 120 is shown as "120.0".
        mCorn.setText("" + mCurrency);

    }

    @Override
    public void setHungjing(int mVal) {
        // mVal is a View visibility constant and is applied unchanged.
        mIdHuangguanIcon.setVisibility(mVal);
    }

    @Override
    public void setBaijing(int mVal) {
        mIdBaijinIcon.setVisibility(mVal);
    }

    @Override
    public void setBaiYin(int mVal) {
        mIdBaiyinIcon.setVisibility(mVal);
    }

    @Override
    public void setLoginEd(int mVal) {
        // View.GONE is the logged-out case. It hides the name, the points row and all three
        // badges, and resets the avatar by loading an empty URL so the default drawable shows. Any
        // other value only reloads the stored avatar.
        if (mVal == View.GONE) {
            mUserNameLayout.setVisibility(mVal);
            mJifenLayout.setVisibility(mVal);
            mIdBaiyinIcon.setVisibility(View.GONE);
            mIdBaijinIcon.setVisibility(View.GONE);
            mIdHuangguanIcon.setVisibility(View.GONE);
            GlideUtil.loadCircle(mActivity, "", idHeadImg,getResources().getDrawable(com.pelratra.sports.common.R.drawable.ic_avatar_icon));
        } else {
            GlideUtil.loadCircle(mActivity, StringUtil.getNoNullStr(AppData.getInstance().getSpUtils().getString(Consts.SPKeys.key_user_head)), idHeadImg, getResources().getDrawable(com.pelratra.sports.common.R.drawable.ic_avatar_icon));
        }

    }

    @Override
    public void setList(ArrayList<SpotListEntity> mSpotLists) {
        // Clears the rows from the previous load without requesting a layout pass, then rebuilds
        // the list from scratch.
        idBottomLayout.removeAllViewsInLayout();
        // The list must be non-null. An empty list makes the spot container INVISIBLE, so it keeps
        // its space, and shows the empty-state layout instead.
        if (mSpotLists.size() == 0) {
            idBottomLayout.setVisibility(View.INVISIBLE);
            includeBottomLayout.setVisibility(View.VISIBLE);
        } else {
            includeBottomLayout.setVisibility(View.GONE);
            for (int i = 0; i < mSpotLists.size(); i++) {
                SpotListEntity bean = mSpotLists.get(i);
                // Null entries are skipped, so the number of rows can be smaller than the list
                // size.
                if (bean != null) {
                    ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(mActivity, R.layout.item_spot_home, null);
                    ImageView mspot_cover = (ImageView) constraintLayout.findViewById(R.id.iv_spot_cover);
                    TextView tv_spot_name = (TextView) constraintLayout.findViewById(R.id.tv_spot_name);
                    TextView tv_spot_address = (TextView) constraintLayout.findViewById(R.id.tv_spot_address);
                    TextView tv_is_auth = (TextView) constraintLayout.findViewById(R.id.tv_is_auth);
                    TextView tv_is_game = (TextView) constraintLayout.findViewById(R.id.tv_is_game);
                    TextView tv_is_activity = (TextView) constraintLayout.findViewById(R.id.tv_is_activity);
                    RatingBar rating_bar_star = (RatingBar) constraintLayout.findViewById(R.id.rating_bar_star);
                    String spotCover = bean.getIcon();
                    GlideUtil.loadImage(mContext, spotCover, mspot_cover, GlideUtil.getDefaultDrable(mContext));
                    String spotName = bean.getName();
                    tv_spot_name.setText(spotName == null ? "" : spotName);
                    String spotAddress = bean.getAddress();
                    String spotDistance = bean.getDistance();
                    // Address and distance are joined with a single space, and null parts become
                    // empty. Address "Lake Rd" with a null distance gives "Lake Rd ".
                    tv_spot_address.setText((spotAddress == null ? "" : spotAddress).concat(" ").concat((spotDistance == null ? "" : spotDistance)));
                    // Each badge is visible only when its field is exactly the string "2". Any
                    // other value, including null, hides it.
                    tv_is_auth.setVisibility("2".equals(bean.getAttestation()) ? View.VISIBLE : View.GONE);
                    tv_is_game.setVisibility("2".equals(bean.getGame()) ? View.VISIBLE : View.GONE);
                    tv_is_activity.setVisibility("2".equals(bean.getActivity()) ? View.VISIBLE : View.GONE);
                    rating_bar_star.setRating(bean.getStar());
                    // The click handler captures this row's bean and opens spot detail with its
                    // id.
                    constraintLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_spot_id", bean.getId());
                            FragmentAnglingDetail fragmentAnglingDetail = new FragmentAnglingDetail();
                            fragmentAnglingDetail.setArguments(bundle);
                            ((FragmentMain) getParentFragment()).start(fragmentAnglingDetail, 2);
                        }
                    });
                    idBottomLayout.addView(constraintLayout);
                }
            }
            idBottomLayout.setVisibility(View.VISIBLE);
            // Sends message 1 through the queue, so refreshList's invalidate runs after the rows
            // are added rather than during this call.
            mMHandler.sendMessage(1, "");
        }
    }

    /**
     * Only invalidates the container, which triggers a redraw and nothing else.
     */
    public void refreshList() {
        idBottomLayout.invalidate();
    }

    @Override
    public void showErrorInfo(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void toAnglingDetail(String spotId) {
        FragmentAnglingDetail anglingDetail = new FragmentAnglingDetail();
        Bundle bundle = new Bundle();
        bundle.putString("key_spot_id", spotId);
        anglingDetail.setArguments(bundle);
        ((FragmentMain) getParentFragment()).start(anglingDetail, 2);
    }

    @Override
    public void setNews(List<String> news) {
        // A null list is replaced by a single placeholder message, so the ticker always has at
        // least one entry. A non-null empty list is passed through as is.
        if (news == null) {
            List<String> list = new ArrayList<>();
            list.add("暂无消息");
            mNewsLayout.setVisibility(View.VISIBLE);
            mTvBanner.setDatas(list);
        } else {
            mNewsLayout.setVisibility(View.VISIBLE);
            mTvBanner.setDatas(news);
        }
    }

    @Override
    public void setLocation(String location) {
        mCity.setText(location);
    }

    @Override
    public void setTemp(String t) {
        mtemp.setText(t);
    }

    @Override
    public void setWind(String w) {
        mwind.setText(w);
    }

    @Override
    public void updataBanner(ArrayList<String> images, int delayTime) {
        // The image URLs serve as both banner titles and pages. The offscreen page limit equals
        // the image count, so every page is kept loaded. Auto-play uses the delayTime the
        // presenter supplies.
        mBanner.setBannerTitles(images).setOffscreenPageLimit(images.size()).setPages(images, new CustomViewHolder()).setAutoPlay(true)
                .setDelayTime(delayTime).start();
        // Banner clicks send only the page position. The presenter resolves the target from it in
        // getTargetUrl.
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(List data, int position) {
                ((PresenterFragmentHome) mPresenter).getTargetUrl(position);
            }
        });
    }

    /**
     * Creates full-size image pages that fit their image inside the view. onBind loads into
     * photoIv, the view stored by createView, using a corner radius of 20 on all corners and a
     * placeholder drawable.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(layoutParams);
            photoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return photoIv;
        }

        @Override
        public void onBind(Context context, int position, String s) {
            // 数据绑定
            GlideUtil.loadRound(context, s, photoIv, 20, RoundedCornersTransformation.CornerType.ALL, R.drawable.ic_placeholder);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The ticker animates only while the tab is visible and is stopped in onSupportInvisible.
        // Every return to the tab also reloads all data.
        mTvBanner.startViewAnimator();
        refresh();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mTvBanner.stopViewAnimator();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch matches one of the views registered in initView.
        if (R.id.id_search == id) {
            //搜索
            ((FragmentMain) getParentFragment()).start(Server.mService4FishingSpot.getFragmentSearch());
        } else if (R.id.id_sao == id) {
            //扫一扫
            PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE).callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    // Even inside onGranted, the scanner opens only when camera permission is
                    // among those granted. A denial does nothing.
                    if (!permissionsGranted.contains(Manifest.permission.CAMERA)) return;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CaptureActivity.class);
                    // Tags the scan as coming from home. Its result comes back as an RxBus event
                    // handled in initBusEvent.
                    intent.putExtra("key_scan_from", CaptureActivity.SCAN_FROM_HOME);
                    startActivity(intent);
                }

                @Override
                public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                }
            }).request();
        } else if (R.id.id_message == id) {
            //信息
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_message), 1);
        } else if (R.id.id_corn_market_layout == id) {
            //积分超市
            ((FragmentMain) getParentFragment()).start(Server.mServer4PointMarket.newFragemntPointMarket());
        } else if (R.id.id_match_sign_layout == id) {
            //赛事
            ((FragmentMain) getParentFragment()).start(Server.mRouter4Match.newFragmentMatchMain());
        } else if (R.id.id_sell_fish_layout == id) {
            //卖鱼
            if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                // An empty login marker from AppData means no user is signed in, so selling fish
                // shows a login prompt instead of opening the page.
                com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请先登录");
            } else {
                ((FragmentMain) getParentFragment()).start(new FragmentSellFish(), 2);
            }
        } else if (R.id.id_match_layout == id) {
            //品牌秀
            ((FragmentMain) getParentFragment()).start(Server.mServer4Brand.newFragment(), 2);
        } else if (R.id.id_more_event == id) {
            //查看更多
            ((FragmentMain) getParentFragment()).start(ServiceHomeImpl.mRouteFishing.newFragmentFindSpots(), 2);
        }
    }

    private void initBusEvent() {
        // Delivers every RxBus event on the "main_thread" scheduler, so the handlers below can
        // touch views and start fragments. Events are routed by their tag, and tags that match
        // none of the branches are ignored.
        RxBus.getDefault().getObservable().observeOn(RxBusScheduler.getScheduler("main_thread")).subscribe(new Consumer<RxBusEvent>() {
            @Override
            public void accept(RxBusEvent rxEvent) throws Exception {
                String tag = rxEvent.getTag();
                //1 扫描二维码
                if (!TextUtils.isEmpty(tag) && tag.equals("key_spot_id")) {
                    try {
                        // The payload must be a String of digits. Anything else shows a prompt to
                        // scan a spot code. A payload of another type throws ClassCastException,
                        // which the catch turns into a generic failure toast.
                        String spotId = (String) rxEvent.getObj();
                        if (!StringUtil.isNumber(spotId)) {//不是正确的钓场ID
                            com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请扫描钓场二维码");
                            return;
                        }
                        toAnglingDetail(spotId);
                    } catch (Exception e) {
                        ToastUtils.showShort("操作失败,请稍候重试");
                    }
                }

                //2 展示钓鱼者收鱼信息
                else if (!TextUtils.isEmpty(tag) && tag.equals("key_user_id")) {
                    try {
                        String userId = (String) rxEvent.getObj();
                        // The payload is URL-decoded as UTF-8 and split on "#". Fewer than three
                        // parts is rejected, so "a#b" shows the prompt while "a#b#c" opens the
                        // receive-fish page.
                        String userIdNoDecode = URLDecoder.decode(userId, "UTF-8");
                        String[] splits = userIdNoDecode.split("#");
                        if (splits != null && splits.length < 3) {
                            com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请扫描用户收鱼二维码");
                            return;
                        }
                        FragmentDailog4GetFish getFish = new FragmentDailog4GetFish();
                        Bundle bundle = new Bundle();
                        // The fragment receives the original, still-encoded value, not the decoded
                        // one used for the check.
                        bundle.putString("key_user_id", userId);//不用decode
                        getFish.setArguments(bundle);
                        ((FragmentMain) getParentFragment()).start(getFish, 2);
                    } catch (Exception e) {
                        ToastUtils.showShort("操作失败,请稍候重试");
                    }
                }

                //3 出单详情
                else if (!TextUtils.isEmpty(tag) && tag.equals(Consts.SPKeys.key_order_code)) {
                    // Order events are not wrapped in try/catch. A non-String payload here throws
                    // inside the subscriber.
                    String orderId = (String) rxEvent.getObj();
                    BaseFragment fragmentOrderDetail = ServiceHomeImpl.mRouter4Bussniess.newOrderDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.SPKeys.key_order_code, orderId);
                    fragmentOrderDetail.setArguments(bundle);
                    ((FragmentMain) getParentFragment()).start(fragmentOrderDetail, 2);
                }
            }
        });
    }

    @Override
    public void getSubjectsDataSuccess(List<Entity4HomeNews.DataBean.ListBean> data) {

    }

    @Override
    public void getSubjectsDataFail(int code, String msg) {

    }

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * the fragment alive. Because it is built during field initialisation, it uses the Looper of
     * the thread that constructs the fragment.
     */
    private static class MHandler extends Handler {
        private WeakReference<FragmentHome0308> mRef;

        public MHandler(FragmentHome0308 homeFragment) {
            super();
            mRef = new WeakReference<FragmentHome0308>(homeFragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is the one sent by setList after the spot rows are rebuilt.
                    mRef.get().refreshList();

                    break;
                default:
                    break;
            }
        }

        /**
         * Takes a message from the shared pool and sets what and obj before queuing it. setList
         * passes an empty extra.
         */
        public void sendMessage(int what, String extra) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = extra;
            sendMessage(message);
        }
    }
}
