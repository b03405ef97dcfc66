/*
 * Home-screen presenter that turns server and cached data into calls on the home view: news lists
 * paged separately for "hot" and "time", the banner, weather, a news ticker, a short spot list and
 * the user's level badges. Each network request is an Rx stream from the shared service `mPr`,
 * subscribed with a ResponseDisposable and added to `mRxManager` from the superclass. Banner,
 * weather and news first read a local object cache through AppData and fall back to the network.
 * Banner, weather and news responses are written back to that cache. The banner list in `_beans`
 * is shared between loading and `getTargetUrl`, so the banner must load before a click resolves. A
 * broadcast receiver for location updates is registered and unregistered by the caller and writes
 * the location into app storage.
 */
package com.pelratra.sports.home.presenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.RvOnItemClickListener;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.itemdecoraton.Divider;
import com.pelratra.sports.common.itemdecoraton.DividerBuilder;
import com.pelratra.sports.common.itemdecoraton.RecycleViewItemDecoration;
import com.pelratra.sports.common.utils.DrawableUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.AdapterSpots;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.ContractHomeFragment;
import com.pelratra.sports.home.data.Entity4BaseInfo;
import com.pelratra.sports.home.data.SpotListEntity;
import com.pelratra.sports.home.data.dto.Entity4HomeBanner;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.data.dto.EntityNews;
import com.pelratra.sports.home.data.dto.EntityWeather;
import com.pelratra.sports.home.serviceImp.Server4FragementHome;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One process-wide instance, reached only through getInstance(); `mView`, `mContext` and
 * `mRxManager` are inherited and set outside this class.
 */
public class PresenterFragmentHome extends ContractHomeFragment.Presenter {
    /**
     * Lazily created singleton; never reset once created.
     */
    private static PresenterFragmentHome mInstance;
    /**
     * Static because the private constructor assigns it, so every caller of getInstance() shares
     * the same service object.
     */
    private static Server4FragementHome mPr;
    /**
     * Created on first call to getSpotsAdapter() and reused, so the list bound in
     * initRecyclerView(RecyclerView) and later updates share one adapter.
     */
    private AdapterSpots mSpotsAdapter;
    /**
     * Last page info from a successful "hot" response; null until then, which lets every page
     * request go through.
     */
    private Entity4HomeNews.DataBean.PageBean mHotPageBean;

    /**
     * Tab label constants; getSubjectsData compares only against `hot`, so any other label,
     * including this one, loads the time-ordered list.
     */
    public static final String newest = "最新";
    public static final String hot = "热门";
    /**
     * Same role as mHotPageBean, for the time-ordered list, so paging of the two lists never
     * interferes.
     */
    private Entity4HomeNews.DataBean.PageBean mTimePageBean;
    /**
     * Held so unregisterLocationReceiver can remove the same receiver; stays null until
     * registerLocationReceiver runs.
     */
    private Recive4Location mRecive4Location;

    /**
     * Creating the service here means mPr is set exactly once, when the singleton is first built.
     */
    private PresenterFragmentHome() {
        mPr = new Server4FragementHome();
    }

    /**
     * Double-checked lazy creation; the second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static PresenterFragmentHome getInstance() {
        if (mInstance == null) {
            // Locks on AppManager.class rather than this class, so it contends with any other code
            // locking that class.
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new PresenterFragmentHome();
                }
            }
        }
        return mInstance;
    }

    /**
     * Dispatches by tab label to the "hot" or "time" query; the same pageIndex is passed through
     * unchanged.
     */
    @Override
    public void getSubjectsData(String subject, int pageIndex) {
        // Calling equals on the constant keeps a null subject safe: it is simply treated as not
        // hot.
        if (hot.equals(subject)) {
            getHotInfo("hot", pageIndex);
        } else {
            getTimeInfo("time", pageIndex);
        }

    }

    /**
     * Fetches one page of the hot list and hands the items to the view; paging bounds come from
     * the previous response.
     */
    private void getHotInfo(String subject, int pageIndex) {
        // Example: after a response with totalPage 5, pageIndex 6 returns here with no request and
        // no view callback, so the view gets no signal that the end was reached.
        if (mHotPageBean != null) {
            int totalPage = mHotPageBean.getTotalPage();
            if (pageIndex > totalPage) {
                return;
            }
        }
        // The boolean passed to ResponseDisposable is true only for the first page.
        mRxManager.add(mPr.getSubjectsData(subject, pageIndex)
                .subscribeWith(new ResponseDisposable<Entity4HomeNews>(mContext, pageIndex == 1) {
                    @Override
                    protected void onSuccess(Entity4HomeNews data) {
                        if (data != null) {
                            int code = data.getCode();
                            // Only code 200 is treated as data; any other code shows the server
                            // message instead.
                            if (code == 200) {
                                Entity4HomeNews.DataBean ndata = data.getData();
                                if (ndata != null) {
                                    Entity4HomeNews.DataBean.PageBean nPageBean = ndata.getPage();
                                    if (nPageBean != null) {
                                        // Page info is updated before the list is delivered, so a
                                        // view callback that immediately asks for the next page
                                        // already sees the new total.
                                        mHotPageBean = nPageBean;
                                    } else {
                                        LogUtils.e("nPageBean is null");
                                    }
                                    List<Entity4HomeNews.DataBean.ListBean> list = ndata.getList();
                                    if (list != null) {
                                        mView.getSubjectsDataSuccess(list);
                                    } else {
                                        LogUtils.e("list is null");
                                    }
                                } else {
                                    LogUtils.e("ndata is null");
                                }
                            } else {
                                // Non-200 responses do not reach getSubjectsDataFail; only
                                // transport failures in onFailure do.
                                LogUtils.e("code is " + code);
                                mView.showErrorInfo(data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is null");
                        }
                    }

                    // Null-checks the view because the response can arrive after the view has
                    // detached.
                    @Override
                    protected void onFailure(int statCode, String errorMsg) {
                        if (mView != null) {
                            mView.getSubjectsDataFail(statCode, errorMsg);
                        }
                    }
                }));
    }

    /**
     * Twin of getHotInfo for the time-ordered list; only the query value and the page bean it
     * reads and updates differ.
     */
    private void getTimeInfo(String subject, int pageIndex) {
        if (mTimePageBean != null) {
            int totalPage = mTimePageBean.getTotalPage();
            if (pageIndex > totalPage) {
                return;
            }
        }
        // Same request path as the hot list; the subject string alone selects the ordering on the
        // server.
        mRxManager.add(mPr.getSubjectsData(subject, pageIndex)
                .subscribeWith(new ResponseDisposable<Entity4HomeNews>(mContext, pageIndex == 1) {
                    @Override
                    protected void onSuccess(Entity4HomeNews data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                Entity4HomeNews.DataBean ndata = data.getData();
                                if (ndata != null) {
                                    Entity4HomeNews.DataBean.PageBean nPageBean = ndata.getPage();
                                    if (nPageBean != null) {
                                        mTimePageBean = nPageBean;
                                    } else {
                                        LogUtils.e("nPageBean is null");
                                    }
                                    List<Entity4HomeNews.DataBean.ListBean> list = ndata.getList();
                                    if (list != null) {
                                        mView.getSubjectsDataSuccess(list);
                                    } else {
                                        LogUtils.e("list is null");
                                    }
                                } else {
                                    LogUtils.e("ndata is null");
                                }
                            } else {
                                LogUtils.e("code is " + code);
                                mView.showErrorInfo(data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is null");
                        }
                    }

                    @Override
                    protected void onFailure(int statCode, String errorMsg) {
                        if (mView != null) {
                            mView.getSubjectsDataFail(statCode, errorMsg);
                        }
                    }
                }));
    }

    /**
     * A null list leaves the tabs and listeners untouched and adds no listener.
     */
    public void setTagsData(TabLayout tabTags, List<String> lStrings, TabLayout.BaseOnTabSelectedListener listener) {
        if (lStrings == null) {
            return;
        }
        // The listener is added on every call, before the old tabs are removed.
        if (listener != null) {
            tabTags.addOnTabSelectedListener(listener);
        }
        // Clears existing tabs so repeated calls replace the set instead of appending to it.
        tabTags.removeAllTabs();
        for (String string : lStrings) {
            tabTags.addTab(creatTab(tabTags, string, string));
        }
    }

    /**
     * The tag carries the same string as the text, so selection handlers can read the label from
     * either.
     */
    private TabLayout.Tab creatTab(TabLayout tabTags, String name, Object obj) {
        TabLayout.Tab tab = tabTags.newTab();
        tab.setText(name);
        tab.setTag(obj);
        return tab;
    }

    /**
     * Current banner items, from cache or network; also read by getTargetUrl to map a clicked
     * index to a target.
     */
    ArrayList<Entity4HomeBanner.DataBean> _beans;

    /**
     * Refresh settings for the main list: content stays touchable while refreshing or loading,
     * nested scroll is off.
     */
    public void initSwipeRefresh(SmartRefreshLayout srl_main, OnRefreshLoadMoreListener loadListener) {
        srl_main.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        // Contrast with initRefreshLayout, which disables content during refresh and load and
        // enables nested scroll.
        srl_main.setDisableContentWhenRefresh(false);
        srl_main.setDisableContentWhenLoading(false);
        srl_main.setEnableNestedScroll(false);
        srl_main.setEnableRefresh(true);
        // Load-more does not trigger while the content is shorter than the screen.
        srl_main.setEnableLoadMoreWhenContentNotFull(false);
        if (loadListener != null) {
            srl_main.setOnRefreshLoadMoreListener(loadListener);
        }
    }

    /**
     * Builds the section adapter, attaches it with a one-column vertical staggered layout, and
     * returns it for the caller to fill.
     */
    public ModuleSectionAdapter initRecyclerView(RecyclerView rv_content,
                                                 BaseQuickAdapter.OnItemClickListener listener) {
        List<ModuleSectionEntity> data = new ArrayList<>();
        ModuleSectionAdapter adapter = new ModuleSectionAdapter(data);
        // A single span makes the staggered grid behave as a vertical list.
        rv_content.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter.bindToRecyclerView(rv_content);

        // Converted once outside the decoration so getDivider, called per item, does not recompute
        // it.
        final int dp10 = ConvertUtils.dp2px(10);
        rv_content.addItemDecoration(new RecycleViewItemDecoration(mContext) {
            @Override
            public Divider getDivider(int itemPosition) {
                DividerBuilder dividerBuilder = new DividerBuilder();
                // Each item gets 10dp lines at its top, left and right but none at the bottom; the
                // item below supplies the gap through its top line.
                dividerBuilder.setTopSideLine(true, 0, dp10, 0, 0);
                dividerBuilder.setLeftSideLine(true, 0, dp10, 0, 0);
                dividerBuilder.setRightSideLine(true, 0, dp10, 0, 0);
                return dividerBuilder.create();
            }
        });
        // The lookup reads span sizes from the same `data` list passed to the adapter constructor,
        // indexed by adapter position.
        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return data.get(i).getSpanSize();
            }
        });
        // A null listener leaves item clicks unhandled.
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }
        return adapter;
    }

    /**
     * Settings for a paged list: content is blocked during refresh and load, and load-more is
     * allowed even when the content does not fill the screen.
     */
    public void initRefreshLayout(SmartRefreshLayout refreshLayout, OnRefreshLoadMoreListener listener) {
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableNestedScroll(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        if (listener != null) {
            refreshLayout.setOnRefreshLoadMoreListener(listener);
        }
    }

    /**
     * Created with no data; items are set on it later.
     */
    public AdapterSpots getSpotsAdapter() {
        if (mSpotsAdapter == null) {
            mSpotsAdapter = new AdapterSpots(mContext, null);
        }
        return mSpotsAdapter;
    }

    /**
     * Binds the shared spots adapter with a vertical linear layout; clicks open spot details by
     * id.
     */
    public void initRecyclerView(RecyclerView mRvContentList) {
        mRvContentList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRvContentList.setAdapter(getSpotsAdapter());
        mRvContentList.setItemAnimator(new DefaultItemAnimator());
        // getSpotsAdapter() returns the same instance set as the adapter two lines up, so the
        // listener lands on the bound adapter.
        getSpotsAdapter().setOnItemClickListener(new RvOnItemClickListener<SpotListEntity>() {
            @Override
            public void onItemClick(View view, int position, SpotListEntity data) {
                if (mView != null) {
                    mView.jumpToSpotDetails(data.getId());
                }

            }

            // Clicks on inner elements of a row are ignored.
            @Override
            public void onItemElClick(View view, int position, SpotListEntity data) {

            }
        });
    }

    /**
     * Each call builds a new receiver and overwrites the stored reference.
     */
    public void registerLocationReceiver() {
        mRecive4Location = new Recive4Location(mContext);
        mRecive4Location.registerAction("LOCATION_BROADCAST");
    }

    /**
     * Unregistering a receiver that was never registered, or was already removed, throws; the
     * exception is logged so the caller can call this unconditionally.
     */
    public void unregisterLocationReceiver() {
        // A null mRecive4Location also fails here and is caught the same way.
        try {
            mContext.unregisterReceiver(mRecive4Location);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Inner class, so onReceive reaches the presenter's `mView` directly.
     */
    class Recive4Location extends BroadcastReceiver {
        Context ct;
        /**
         * Self reference used by registerAction as the receiver to register.
         */
        Recive4Location receiver;

        public Recive4Location(Context ct) {
            this.ct = ct;
            receiver = this;
        }

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(ct, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        /**
         * Stores the broadcast location and updates the view label; runs on each matching
         * broadcast.
         */
        @Override
        public void onReceive(Context ct, Intent it) {
            // Missing coordinates default to 0, which is then saved as the string "0.0".
            double longitude = it.getDoubleExtra("LOCATION_J", 0);
            double latitude = it.getDoubleExtra("LOCATION_W", 0);
            String adCode = it.getStringExtra("AD_CODE");
            String city = it.getStringExtra("LOCATION_CITY");
            String province = it.getStringExtra("LOCATION_PROVINCE");
            String district = it.getStringExtra("LOCATION_DISTRICT");
            String town = it.getStringExtra("LOCATION_TOWN");
            // Coordinates are stored as strings built by concatenation, so 12.5 is saved as
            // "12.5".
            AppData.getInstance().saveLatitude(latitude + "");
            AppData.getInstance().saveLongitude(longitude + "");
            AppData.getInstance().saveADCode(adCode);
            MUtils.SPAppData.put("key_location_province", StringUtil.getNoNullStr(province));
            MUtils.SPAppData.put("key_location_city", StringUtil.getNoNullStr(city));
            // The label is set only when city, district and town are all present, joined as
            // "city,district,town"; province and city are still saved even when this is skipped.
            if (city != null && district != null && town != null) {
                mView.setLocation(city + "," + district + "," + town);
            }
        }
    }

    /**
     * Uses the cached banner list when it exists and reads back non-null; otherwise requests it
     * from the server. With a cache hit no network refresh happens.
     */
    public void getBannerFromLocal() {
        if (AppData.getInstance().isExistDataCache("key_object_home_banner", mContext)) {
            // Unchecked cast: the cached object must be the list type saved by getBanner.
            _beans = (ArrayList<Entity4HomeBanner.DataBean>) AppData.getInstance().readObject("key_object_home_banner", mContext);
            if (_beans != null) {
                inputBannerToView();
            } else {
                getBanner();
            }
        } else {
            getBanner();
        }
    }

    /**
     * Sends only the icon of each banner, in list order, so index i on the view matches _beans
     * index i in getTargetUrl.
     */
    private void inputBannerToView() {
        ArrayList<String> _img = new ArrayList<>();
        for (int i = 0; i < _beans.size(); i++) {
            _img.add(_beans.get(i).getIcon());
        }
        // The second argument is passed to the view as given.
        mView.updataBanner(_img, 3000);
    }

    /**
     * Fetches the banner, shows it and writes it to the cache under the same key
     * getBannerFromLocal reads.
     */
    @Override
    public void getBanner() {
        mRxManager.add(mPr.getBanner()
                .subscribeWith(new ResponseDisposable<Entity4HomeBanner>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4HomeBanner data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                ArrayList<Entity4HomeBanner.DataBean> newBeans = data.getData();
                                // An empty or null list keeps the previous _beans and cache, so an
                                // empty server response never blanks a banner already shown.
                                if (newBeans != null && newBeans.size() > 0) {
                                    _beans = newBeans;
                                    inputBannerToView();
                                    AppData.getInstance().saveObject(_beans, "key_object_home_banner", mContext);
                                } else {
                                    LogUtils.e("_bean is null");
                                }
                            } else {
                                LogUtils.e("code is " + code);
                            }
                        } else {
                            LogUtils.e("data is  null");
                        }
                    }

                    // Failures are logged and surfaced to the view; _beans is left as it was.
                    @Override
                    protected void onFailure(int statCode, String errorMsg) {
                        LogUtils.i("getBanner->" + statCode + "<==>" + errorMsg);
                        mView.showErrorInfo(errorMsg);
                    }
                }));
    }

    /**
     * Maps a banner click at `position` to a screen by the banner's type; types other than 1 to 4
     * do nothing.
     */
    @Override
    public void getTargetUrl(int position) {
        // No banner loaded yet means there is nothing to resolve.
        if (_beans == null) {
            return;
        }
        // position must lie within _beans; an index from a stale banner list throws
        // IndexOutOfBoundsException.
        Entity4HomeBanner.DataBean n_bean = _beans.get(position);
        if (n_bean == null) {
            return;
        }
        int type = n_bean.getType();
        int targetId = n_bean.getTargetId();
        // Type 1 opens angling detail with the target id as a string.
        if (1 == type) {
            //深度钓场详情
            if (mView != null) {
                mView.toAnglingDetail(targetId + "");
            }
        } else if (2 == type || 3 == type) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", targetId + "");
            //赛事
            if (2 == type) {
                // Type 2 maps to the constant key_event_type_1.
                bundle.putInt("key_event_type", Consts.SPKeys.key_event_type_1);
            } else {
                // Type 3 maps to a literal 2; e.g. type 3 with targetId 42 puts "42" and 2 in the
                // bundle.
                bundle.putInt("key_event_type", 2);
            }
            if (mView != null) {
                mView.toActivieDetail(bundle);
            }
        } else if (4 == type) {
            //新闻详情
            mView.toNewsDetail(targetId);
        }
    }

    /**
     * Shows cached weather when the cache exists and reads back non-null; a null read triggers a
     * network request. When no cache exists, this method does nothing.
     */
    public void getWeatherFormLcal() {
        if (AppData.getInstance().isExistDataCache("key_object_home_weather", mContext)) {
            EntityWeather.DataBean n_bean = (EntityWeather.DataBean) AppData.getInstance().readObject("key_object_home_weather", mContext);
            if (n_bean != null) {
                inputWeatherToView(n_bean);
            } else {
                getWeather();
            }
        }
    }

    /**
     * Fetches weather, shows it and caches the data object for getWeatherFormLcal.
     */
    @Override
    public void getWeather() {
        mRxManager.add(mPr.getWeather()
                .subscribeWith(new ResponseDisposable<EntityWeather>(mContext, true) {
                    @Override
                    protected void onSuccess(EntityWeather data) {
                        if (data != null) {
                            int code = data.getCode();
                            // A non-200 code shows the server message and leaves the cache
                            // unchanged.
                            if (code == 200) {
                                EntityWeather.DataBean ndata = data.getData();
                                if (ndata != null) {
                                    inputWeatherToView(ndata);
                                    AppData.getInstance().saveObject(ndata, "key_object_home_weather", mContext);
                                } else {
                                    LogUtils.e("data is null");
                                }
                            } else {
                                LogUtils.e("code is " + code);
                                // Uses the response message, unlike onFailure, which shows the
                                // transport error text.
                                mView.showErrorInfo(data.getMessage());
                            }
                        } else {
                            LogUtils.e("data is  null");
                        }
                    }

                    @Override
                    protected void onFailure(int statCode, String errorMsg) {
                        LogUtils.i("phonePwdRegister->" + statCode + "<==>" + errorMsg);
                        mView.showErrorInfo(errorMsg);
                    }
                }));
    }

    /**
     * Fills four view fields from one weather record; the address also overwrites any label set by
     * the location receiver.
     */
    private void inputWeatherToView(EntityWeather.DataBean weather_bean) {
        mView.setPM25(weather_bean.getPM25());
        String address = weather_bean.getAddress();
        mView.setLocation(address);
        // Temperature and weather text are concatenated with no separator.
        mView.setTemp(weather_bean.getTemperature() + weather_bean.getWeather());
        // A fixed suffix is appended to the wind value.
        mView.setWind(weather_bean.getWind() + "级");
    }

    /**
     * News is cached per user type, so two user types never share an entry.
     */
    public void getNewsFromLocal(String userType) {
        // E.g. userType "2" reads the key "key_object_home_news2".
        if (AppData.getInstance().isExistDataCache("key_object_home_news" + userType, mContext)) {
            ArrayList<EntityNews.DataBean> _beans = (ArrayList<EntityNews.DataBean>) AppData.getInstance().
                    readObject("key_object_home_news" + userType, mContext);
            // An empty cached list counts as a miss and triggers a network request.
            if (_beans != null && _beans.size() > 0) {
                mView.setNews(newsTitles(_beans));
            } else {
                getNews(userType);
            }
        } else {
            getNews(userType);
        }
    }

    /**
     * 根据用户类型获取相应的咨讯信息
     *
     * @param userType
     */
    public void getNews(String userType) {
        // Shows news titles and caches the full items under the per-user-type key; a null or empty
        // list clears the view with setNews(null) and keeps the old cache.
        mRxManager.add(mPr.getNews(userType)
                .subscribeWith(new ResponseDisposable<EntityNews>(mContext, true) {
                    @Override
                    protected void onSuccess(EntityNews data) {
                        if (data != null) {
                            List<EntityNews.DataBean> _beans = data.getData();
                            // Titles are shown before saving, so the view updates even if the save
                            // step fails.
                            if (_beans != null && _beans.size() > 0) {
                                mView.setNews(newsTitles(_beans));
                                // The list is cast to Serializable for saving; a list
                                // implementation that is not Serializable throws
                                // ClassCastException here.
                                AppData.getInstance().saveObject((Serializable) _beans, "key_object_home_news" + userType, mContext);
                            } else {
                                LogUtils.e("news is null");
                                mView.setNews(null);
                            }
                        } else {
                            LogUtils.e("data is null");
                        }
                    }

                    // Failures are ignored, so the ticker keeps whatever it showed before.
                    @Override
                    protected void onFailure(int statCode, String errorMsg) {

                    }
                }));
    }

    /**
     * The ticker shows one line per news item: its title.
     */
    private static List<String> newsTitles(List<EntityNews.DataBean> beans) {
        // Output order follows input order, and a null title is kept as a null entry.
        List<String> titles = new ArrayList<>();
        for (EntityNews.DataBean bean : beans) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    /**
     * Requests spots with the caller's query parameters and shows at most three. params must hold
     * a numeric "pageNo".
     */
    public void getSpotList(Map<String, String> params) {
        // Integer.parseInt throws NumberFormatException when "pageNo" is missing or not a number,
        // before any request is sent.
        Integer.parseInt(params.get("pageNo"));
        mRxManager.add(mPr.getSpotList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<SpotListEntity>>(mContext, false) {
                    @Override
                    protected void onSuccess(BaseListBean<SpotListEntity> data) {
                        // Load-more is finished on both success and failure, so the refresh
                        // indicator never stays spinning.
                        mView.finishLoadMore();
                        ArrayList<SpotListEntity> _beans = data.getList();
                        data.getPage();
                        // only the first three spots are shown
                        ArrayList<SpotListEntity> _beans_4out = new ArrayList<>();
                        if (_beans != null && _beans.size() > 0) {
                            // Caps the count at three: 5 spots give 3, 2 spots give 2, and a null
                            // or empty list gives an empty list that clears the view.
                            int _total_data = _beans.size() < 3 ? _beans.size() : 3;
                            for (int i = 0; i < _total_data; i++) {
                                _beans_4out.add(_beans.get(i));
                            }
                        }
                        // Called even with an empty list, replacing anything shown before.
                        mView.setList(_beans_4out);
                    }

                    @Override
                    protected void onFailure(int statCode, String errorMsg) {
                        mView.finishLoadMore();
                        mView.showErrorInfo(errorMsg);
                    }
                }));
    }

    /**
     * Fetches currency and user level and sets the badge views; non-200 responses and failures
     * change nothing.
     */
    public void getBaseInfo() {
        mRxManager.add(mPr.getBaseInfo()
                .subscribeWith(new ResponseDisposable<Entity4BaseInfo>(mContext, false) {
                    @Override
                    protected void onSuccess(Entity4BaseInfo data) {
                        if (data != null) {
                            int code = data.getCode();
                            if (code == 200) {
                                Entity4BaseInfo.DataBean ndata = data.getData();
                                if (ndata != null) {
                                    // Read before the switch, so currency is shown even for an
                                    // unknown level.
                                    float currency = ndata.getCurrency();
                                    int userLevel = ndata.getUserLevel();
                                    // Set for any non-null data on code 200, independent of the
                                    // level.
                                    mView.setCurrency(currency);
                                    // Levels 0 to 4 set all four views. Other values change
                                    // nothing.
                                    switch (userLevel) {
                                        case 0:
                                            mView.setLoginEd(View.GONE);
                                            mView.setHungjing(View.GONE);
                                            mView.setBaijing(View.GONE);
                                            mView.setBaiYin(View.GONE);
                                            break;
                                        case 1:
                                            mView.setLoginEd(View.VISIBLE);
                                            mView.setHungjing(View.GONE);
                                            mView.setBaijing(View.GONE);
                                            mView.setBaiYin(View.GONE);
                                            break;
                                        case 2:
                                            mView.setLoginEd(View.VISIBLE);
                                            mView.setHungjing(View.GONE);
                                            mView.setBaijing(View.VISIBLE);
                                            mView.setBaiYin(View.GONE);
                                            break;
                                        case 3:
                                            mView.setLoginEd(View.VISIBLE);
                                            mView.setHungjing(View.VISIBLE);
                                            mView.setBaijing(View.GONE);
                                            mView.setBaiYin(View.GONE);
                                            break;
                                        case 4:
                                            mView.setLoginEd(View.VISIBLE);
                                            mView.setHungjing(View.GONE);
                                            mView.setBaijing(View.GONE);
                                            mView.setBaiYin(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    // Failures are silently ignored.
                    @Override
                    protected void onFailure(int statCode, String errorMsg) {

                    }
                }));
    }

    /**
     * 展示会员等级介绍
     */
    public Dialog showRemindDialog() {
        // Without a context no dialog can be built, so callers must handle a null return.
        if (mContext == null) {
            return null;
        }

        // Uses the same context as every other view call in this presenter.
        final Dialog remindDialog = new Dialog(mContext, R.style.BaseDialogTheme);
        View content = LayoutInflater.from(mContext).inflate(R.layout.layout_show_rule, null, false);

        // White rounded background applied to the inflated content.
        Drawable mDrawable = new DrawableUtil.DrawableBuilder(mContext)
                .setColor(Color.WHITE)
                .setGradientRoundRadius(20)
                .createGradientDrawable();

        ViewCompat.setBackground(content, mDrawable);
        View ll_secede = content.findViewById(R.id.id_i_know);
        ll_secede.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindDialog.dismiss();
            }
        });
        View tv_log_connected = content.findViewById(R.id.id_rule_string);
        // The rule text dismisses first, then asks the view to open the rule screen.
        tv_log_connected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindDialog.dismiss();
                mView.goToRule();
            }
        });
        // With back-press and outside touches disabled, the two click handlers above are the only
        // ways the dialog closes.
        remindDialog.setContentView(content);
        remindDialog.setCanceledOnTouchOutside(false);
        remindDialog.setCancelable(false);

        // Reads the current window attributes so only the width is changed.
        WindowManager.LayoutParams mLayoutParams = remindDialog.getWindow().getAttributes();
        // Width is 80% of screen width, truncated: a 1080-pixel screen gives 864.
        mLayoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.80);

        remindDialog.show();
        // The new width is applied to the window after show(), not before.
        remindDialog.getWindow().setAttributes(mLayoutParams);
        return remindDialog;
    }
}
