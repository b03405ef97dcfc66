/*
 * Runs the home tab: an image banner, a scrolling news ticker, city and weather text, and a row of
 * entry views that open other screens inside the parent FragmentMain. initView binds the views,
 * may ask for a one-time reminder dialog, requests location and storage permissions, registers a
 * location receiver with the presenter, loads banner, news and weather through refresh, and
 * subscribes to RxBus events for scan results. The presenter answers through the
 * ContractHomeFragment.View callbacks, which fill the views or start new fragments. Each
 * navigation casts getParentFragment() to FragmentMain, so this fragment must be hosted by one.
 * onDestroy undoes the receiver registration and unregisters from RxBus.
 */
package com.pelratra.sports.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelratra.sports.common.widget.SearchEditText;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.ContractHomeFragment;
import com.pelratra.sports.home.data.SpotListEntity;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.presenter.PresenterFragmentHome;
import com.pelratra.sports.home.serviceImp.ServiceHomeImpl;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import io.reactivex.functions.Consumer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends BaseFragment<PresenterFragmentHome> implements ContractHomeFragment.View, View.OnClickListener {
    private Banner mBanner;
    private TextView mPm;
    private TextView mtemp;
    private TextView mwind;
    /**
     * Page number checked by getSubjectsDataSuccess; nothing in this class changes it from 1.
     */
    private int mPageStart = 1;
    private int mPageSize = 10;
    private TextView mCity;
    private TextBannerView mTvBanner;
    private LinearLayout mNewsLayout;

    public FragmentHome() {
    }

    /**
     * Stores the tab icon and title resource ids in the arguments under tabIconId and tabTitleId,
     * so the fragment carries its own tab appearance.
     */
    public static FragmentHome newInstance() {
        FragmentHome tabHomeFragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putInt("tabIconId", R.drawable.ic_home_select);
        args.putInt("tabTitleId", R.string.string_module_home);
        tabHomeFragment.setArguments(args);
        return tabHomeFragment;
    }


    @Override
    protected PresenterFragmentHome setPresenter() {
        // Uses the presenter's shared getInstance() object rather than building a new presenter
        // per fragment.
        return PresenterFragmentHome.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_home_1110;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Records in AppData that the home fragment is the current one each time its views are
        // built.
        AppData.getInstance().saveCurrentFragment(Consts.SPKeys.key_fragment_home);
        SearchEditText mSearch = (SearchEditText) mView.findViewById(R.id.id_search);
        View mSao = mView.findViewById(R.id.id_sao);
        ImageView mCornMarketLayout = (ImageView) mView.findViewById(R.id.id_corn_market_layout);
        ImageView mSellFishLayout = (ImageView) mView.findViewById(R.id.id_sell_fish_layout);
        ImageView matchLayout = (ImageView) mView.findViewById(R.id.id_match_layout);
        ImageView matchSignLayout = (ImageView) mView.findViewById(R.id.id_match_sign_layout);
        mTvBanner = (TextBannerView) mView.findViewById(R.id.id_tv_banner);
        mCity = (TextView) mView.findViewById(R.id.id_city);
        mNewsLayout = (LinearLayout) mView.findViewById(R.id.id_news);
        mBanner = (Banner) mView.findViewById(R.id.id_banner_in_home);
        mPm = (TextView) mView.findViewById(R.id.id_pm);
        mtemp = (TextView) mView.findViewById(R.id.id_temper);
        mwind = (TextView) mView.findViewById(R.id.id_wind);
        //消息
        LinearLayout id_message = (LinearLayout) mView.findViewById(R.id.id_message);
        // The flag is written before the dialog is requested, so the reminder appears on first run
        // only, even if that dialog is closed without any action.
        boolean hadShowed = MUtils.SPAppData.getBoolean("key_had_show_rule", false);
        if (!hadShowed) {
            MUtils.SPAppData.put("key_had_show_rule", true);
            mPresenter.showRemindDialog();
        }
        // On grant the location server is started with the host activity; on any denial the
        // activity is finished, so the screen cannot be used without location and storage access.
        PermissionUtils.permission("android.permission-group.LOCATION", "android.permission-group.STORAGE").
                callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Server.mApp.startLocationServer(mActivity);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        mActivity.finish();
                    }
                }).request();
        // Must stay paired with unregisterLocationReceiver in onDestroy; registering again without
        // that call would leave an extra receiver behind.
        mPresenter.registerLocationReceiver();
        // refresh is also called from onSupportVisible, so banner, news and weather reload each
        // time the tab becomes visible, not only at creation.
        refresh();
        initBusEvent();
        // A single listener serves all seven views; onClick tells them apart by view id, so a new
        // entry needs both a view here and a branch there.
        addOnClickListeners(this, new View[]{mSearch, mSao, mCornMarketLayout, matchSignLayout, mSellFishLayout, matchLayout, id_message});
    }


    private void initWeather() {
        mPresenter.getWeatherFormLcal();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unregisterLocationReceiver();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Three independent requests; the presenter returns results through updataBanner, setNews and
     * the weather setters, so their order of arrival is not fixed. News is requested for the user
     * type stored in AppData.
     */
    private void refresh() {
        mPresenter.getBanner();
        mPresenter.getNews(AppData.getInstance().getUserType());
        mPresenter.getWeather();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void getSubjectsDataSuccess(List<Entity4HomeNews.DataBean.ListBean> listBeans) {
        // A null list yields an empty moduleData; each item is wrapped in its own
        // ModuleSectionEntity.
        List<ModuleSectionEntity> moduleData = new ArrayList<>();
        if (listBeans != null) {
            if (listBeans != null) {
                for (Entity4HomeNews.DataBean.ListBean articlesBean : listBeans) {
                    moduleData.add(new ModuleSectionEntity(103, 1, articlesBean));
                }
            }
        }

        switch (mPageStart) {
            case 1:
                break;
        }
    }

    @Override
    public void finishLoadMore() {

    }

    @Override
    public void getSubjectsDataFail(int code, String msg) {
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Started here and stopped in onSupportInvisible, so the ticker animates only while this
        // tab is shown.
        mTvBanner.startViewAnimator();
        refresh();
    }

    @Override
    public void toActivieDetail(Bundle bundle) {
        ((FragmentMain) getParentFragment()).start(FragmentActiveDetail1113.newInstance(bundle), 2);

    }

    /**
     * The article page is the base article URL with the id appended, e.g. id 42 gives
     * Base_WEB_URL_articleDetails followed by "42", opened in the H5 fragment.
     */
    @Override
    public void toNewsDetail(int id) {
        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_articleDetails + id), 1);

    }

    /**
     * The spot id travels in the arguments under key_spot_id; the scan handler in initBusEvent
     * also routes numeric spot codes here.
     */
    @Override
    public void toAnglingDetail(String spotId) {
        FragmentAnglingDetail fragmentSpotDetails = new FragmentAnglingDetail();
        Bundle data = new Bundle();
        data.putString("key_spot_id", spotId);
        fragmentSpotDetails.setArguments(data);
        ((FragmentMain) getParentFragment()).start(fragmentSpotDetails, 2);
    }

    @Override
    public void jumpToSpotDetails(String spotId) {
    }

    @Override
    public void goToRule() {
        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_agreeMent), 1);
    }

    @Override
    public void showErrorInfo(String msg) {
        ToastUtils.showLong(msg);
    }

    private void initTab() {
    }

    @Override
    public void setList(ArrayList<SpotListEntity> currentBeans) {
    }

    @Override
    public void setLoginEd(int level) {

    }

    @Override
    public void setCurrency(float format) {

    }

    @Override
    public void setBaiYin(int baiyin) {

    }

    @Override
    public void setBaijing(int baijing) {

    }

    @Override
    public void setHungjing(int hungjing) {

    }

    /**
     * A null list becomes a single placeholder entry meaning "no messages", so the ticker always
     * has text; a non-null list, even an empty one, is passed as is. The news layout is made
     * visible either way.
     */
    @Override
    public void setNews(List<String> news) {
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
    public void setLocation(String s) {
        mCity.setText(s);
    }

    @Override
    public void setPM25(String s) {
        mPm.setText(s);
    }


    @Override
    public void setTemp(String s) {
        mtemp.setText(s);
    }


    @Override
    public void setWind(String s) {
        mwind.setText(s);
    }

    private void initBanner() {
        mPresenter.getBannerFromLocal();
    }

    /**
     * Builds one full-size ImageView per banner page, stretched with FIT_XY so each image fills
     * the banner whatever its aspect ratio.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(layoutParams);
            photoIv.setScaleType(ImageView.ScaleType.FIT_XY);
            return photoIv;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // data is the image location string from the list given to setPages, loaded through
            // GlideUtil into the view kept in photoIv.
            GlideUtil.loadImage(context, data, photoIv, null);
        }
    }


    @Override
    public void updataBanner(ArrayList<String> mImages, int mDelayTime) {
        // The image list doubles as the title list, and the offscreen limit equals the page count
        // so every page stays built, e.g. 4 images give a limit of 4. Auto-play uses the delay
        // supplied by the presenter.
        mBanner.setBannerTitles(mImages).setOffscreenPageLimit(mImages.size()).setPages(mImages, new CustomViewHolder()).setAutoPlay(true).setDelayTime(mDelayTime).start();
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(List list, int position) {
                // Only the page position is passed; the presenter maps it to the target URL for
                // that banner entry.
                mPresenter.getTargetUrl(position);
            }

        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        mTvBanner.stopViewAnimator();
    }

    /**
     * A logged-in user gets news for their stored user type; without a login id the type "0" is
     * used.
     */
    private void initNews() {
        String s = AppData.getInstance().getLogided();
        if (s != null && !TextUtils.isEmpty(s)) {
            mPresenter.getNewsFromLocal(AppData.getInstance().getUserType());
        } else {
            mPresenter.getNewsFromLocal("0");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.id_search == id) {//搜索钓场
            ((FragmentMain) getParentFragment()).start(Server.mService4FishingSpot.getFragmentSearch());
        } else if (R.id.id_sao == id) {//扫描二维码
            // Camera and storage must both be granted before the scanner opens; the extra
            // SCAN_FROM_HOME marks the request as coming from the home screen. Denial here does
            // nothing, unlike the location request which closes the activity.
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE").
                    callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Intent openCameraIntent = new Intent();
                            openCameraIntent.setClass(getActivity(), CaptureActivity.class);
                            openCameraIntent.putExtra("key_scan_from", CaptureActivity.SCAN_FROM_HOME);
                            startActivity(openCameraIntent);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        }
                    })
                    .request();
        } else if (R.id.id_corn_market_layout == id) {
            ((FragmentMain) getParentFragment()).start(Server.mServer4PointMarket.newFragemntPointMarket());
        } else if (R.id.id_match_sign_layout == id) {
            ((FragmentMain) getParentFragment()).start(Server.mRouter4Match.newFragmentMatchMain());
        } else if (R.id.id_sell_fish_layout == id) {
            // Selling fish needs a logged-in user; an empty login id shows a "please log in first"
            // toast and no screen is opened.
            if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请先登录");
            } else
                ((FragmentMain) getParentFragment()).start(new FragmentSellFish(), 2);
        } else if (R.id.id_match_layout == id) {//品牌店
            ((FragmentMain) getParentFragment()).start(Server.mServer4Brand.newFragment(), 2);
        } else if (R.id.id_message == id) {//消息
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_message), 1);
        }

    }

    // 处理扫码结果事件:钓场、用户收鱼、订单
    private void initBusEvent() {
        // Events are observed on the main-thread scheduler so handlers can touch views and start
        // fragments. Each event is routed by its tag: spot id, user fish-collection code or order
        // code.
        RxBus.getDefault().getObservable().observeOn(RxBusScheduler.getScheduler("main_thread")).subscribe(new Consumer<RxBusEvent>() {
            @Override
            public void accept(RxBusEvent s) throws Exception {
                String tag = s.getTag();
                // A spot code must be numeric, otherwise a toast asks to scan a fishing-spot code;
                // a failed cast of the payload is caught and shows a generic "operation failed"
                // toast.
                if (!TextUtils.isEmpty(tag) && tag.equals("key_spot_id")) {
                    try {
                        String value = (String) s.getObj();
                        if (!StringUtil.isNumber(value)) {
                            com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请扫描钓场二维码");
                        } else {
                            toAnglingDetail(value);
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort("操作失败,请稍候重试");
                    }
                } else if (!TextUtils.isEmpty(tag) && tag.equals("key_user_id")) {
                    try {
                        String s1 = (String) s.getObj();
                        // The payload is URL-decoded as UTF-8 and split on '#'; fewer than three
                        // parts is rejected, e.g. "a#b#c" opens the dialog while "a#b" shows the
                        // scan-again toast.
                        String code = URLDecoder.decode(s1, "UTF-8");
                        String[] split = code.split("#");

                        if (split != null && split.length < 3) {
                            com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请扫描用户收鱼二维码");
                        } else {
                            FragmentDailog4GetFish f4GetFish = new FragmentDailog4GetFish();
                            Bundle fm_arg_bundle = new Bundle();
                            // The undecoded string s1 is what goes into the dialog arguments, so
                            // the dialog receives the code as it came off the bus.
                            fm_arg_bundle.putString("key_user_id", s1);
                            f4GetFish.setArguments(fm_arg_bundle);
                            ((FragmentMain) getParentFragment()).start(f4GetFish, 2);
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort("操作失败,请稍候重试");
                    }
                } else if (!TextUtils.isEmpty(tag) && tag.equals(Consts.SPKeys.key_order_code)) {
                    //处理订单二维码
                    String code = (String) s.getObj();
                    //跳转到订单详情
                    BaseFragment fragmentOrderDetail = ServiceHomeImpl.mRouter4Bussniess.newOrderDetail();
                    // The order code is passed on without a check or try/catch, under the same
                    // key_order_code tag it arrived with, to the order detail fragment from the
                    // business router.
                    Bundle arg_OrderDetail = new Bundle();
                    arg_OrderDetail.putString(Consts.SPKeys.key_order_code, code);
                    fragmentOrderDetail.setArguments(arg_OrderDetail);
                    ((FragmentMain) getParentFragment()).start(fragmentOrderDetail, 2);


                }
            }
        });
    }
}
