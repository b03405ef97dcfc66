/*
 * Presenter for a fishing-spot detail screen. It builds the screen's tab bar, two item lists and a
 * load-more layout, and it sends requests through mPr, handing each 200-coded result to mView. The
 * spot detail, the activity list and the fish-catch list are also cached in fields, so
 * getSubjectsData can show them again when a tab is picked without a new request. Until a request
 * succeeds, its cache stays at its starting value: the content is an empty string and the lists
 * are null. startThis and unStartThis flip the view's collect state once the server answers with
 * code 200.
 */
package com.pelratra.sports.home.presenter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.entity.Entity4Base;
import com.pelratra.sports.common.itemdecoraton.Divider;
import com.pelratra.sports.common.itemdecoraton.DividerBuilder;
import com.pelratra.sports.common.itemdecoraton.RecycleViewItemDecoration;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.ModuleSectionAdapter;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.contract.ContracAnglingDetailFragment;
import com.pelratra.sports.home.data.dto.Entity4AnglingDetail;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;
import com.pelratra.sports.home.serviceImp.Server4FragementAnglingDetail;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PresenterFragmentAnglingDetail extends ContracAnglingDetailFragment.Presenter {


    /**
     * Starts as an empty string, so picking the content tab before the detail loads shows empty
     * text rather than passing null.
     */
    private String mContent = "";
    /**
     * Holds the last detail payload from a code-200 response. It is null until then, and a
     * code-200 response with no data sets it back to null.
     */
    private Entity4AnglingDetail.DataBean mEntitySpotData;
    private Server4FragementAnglingDetail mPr = new Server4FragementAnglingDetail();
    /**
     * Caches that getSubjectsData replays. Each is replaced, not appended, when its request
     * returns a list.
     */
    private List<Entity4SpotActiveList.DataBean.ListBean> mActivityList;
    private List<Entity4FishCatch.DataBean.ListBean> mFishCatchList;

    @Override
    public Entity4AnglingDetail.DataBean getEntitySpotData() {
        return mEntitySpotData;
    }

    /**
     * Copied from the detail response in getAnglingDetail. Lat and lng reach the view together as
     * one pair.
     */
    private String mLat;
    private String mlng;
    private int mWaterCount;
    private float mWaterDepth;
    private float mWaterSquare;
    private String mFishes;


    /**
     * Null tags leave the bar untouched and skip adding the listener. The listener is added before
     * the tabs are rebuilt, and TabLayout selects the first tab added to an empty bar, so the
     * listener sees that first selection.
     */
    public void setTagsData(TabLayout tab, List<String> tags, TabLayout.BaseOnTabSelectedListener listener) {

        if (tags == null) return;
        if (listener != null) tab.addOnTabSelectedListener(listener);
        tab.removeAllTabs();
        for (String name : tags) {
            // Each tab's tag is the same string as its text. getSubjectsData later matches that
            // string exactly.
            tab.addTab(creatTab(tab, name, name));
        }

    }

    private TabLayout.Tab creatTab(TabLayout tab, String name, Object tag) {
        TabLayout.Tab mTabTemp = tab.newTab();
        mTabTemp.setText(name);
        mTabTemp.setTag(tag);
        return mTabTemp;
    }

    /**
     * Builds a single-column vertical list. Item clicks are wired only when a listener is given,
     * and the adapter is returned so the caller can fill it.
     */
    public ModuleSectionAdapter initRecyclerView(RecyclerView recyclerView, BaseQuickAdapter.OnItemClickListener listener) {
        final List<ModuleSectionEntity> data = new ArrayList<>();
        ModuleSectionAdapter adapter = new ModuleSectionAdapter(data);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);


        // 10 dp is converted to pixels once and used as the line width on all four sides of every
        // item. For example, at density 3 that is 10 × 3 + 0.5 = 30.5, rounded down to 30 px.
        final int gl_body = ConvertUtils.dp2px(10);
        recyclerView.addItemDecoration(new RecycleViewItemDecoration(mContext) {
            @Override
            public Divider getDivider(int position) {
                DividerBuilder builder = new DividerBuilder();
                builder.setBottomSideLine(true, 0, gl_body, 0, 0);
                builder.setTopSideLine(true, 0, gl_body, 0, 0);
                builder.setLeftSideLine(true, 0, gl_body, 0, 0);
                builder.setRightSideLine(true, 0, gl_body, 0, 0);
                return builder.create();
            }
        });


        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {


                // Reads the span size by position from the list given to the adapter's
                // constructor.
                return data.get(position).getSpanSize();
            }
        });
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }


        return adapter;
    }

    /**
     * Same setup as initRecyclerView, but laid out in two staggered columns for the fish-catch
     * items.
     */
    @Override
    public ModuleSectionAdapter initFishCatchRecyclerView(RecyclerView recyclerView, BaseQuickAdapter.OnItemClickListener listener) {
        final List<ModuleSectionEntity> data = new ArrayList<>();
        ModuleSectionAdapter adapter = new ModuleSectionAdapter(data);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);


        final int gl_body = ConvertUtils.dp2px(10);
        recyclerView.addItemDecoration(new RecycleViewItemDecoration(mContext) {
            @Override
            public Divider getDivider(int position) {
                DividerBuilder builder = new DividerBuilder();
                builder.setBottomSideLine(true, 0, gl_body, 0, 0);
                builder.setTopSideLine(true, 0, gl_body, 0, 0);
                builder.setLeftSideLine(true, 0, gl_body, 0, 0);
                builder.setRightSideLine(true, 0, gl_body, 0, 0);
                return builder.create();
            }
        });


        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {


                return data.get(position).getSpanSize();
            }
        });
        if (listener != null) {
            adapter.setOnItemClickListener(listener);
        }


        return adapter;
    }


    /**
     * Pull-to-refresh is turned off and only load-more stays on. Load-more also fires when the
     * items do not fill the screen, and the content stays touchable while loading.
     */
    public void initSwipeRefresh(SmartRefreshLayout swipeRefreshLayout, OnRefreshLoadMoreListener listener) {
        swipeRefreshLayout.setPrimaryColors(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        swipeRefreshLayout.setDisableContentWhenRefresh(false);
        swipeRefreshLayout.setDisableContentWhenLoading(false);
        swipeRefreshLayout.setEnableNestedScroll(true);
        swipeRefreshLayout.setEnableRefresh(false);
        swipeRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        if (listener != null) swipeRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    /**
     * The view is filled only when the code is 200 and data is present. Code 5000 closes the page,
     * other codes are only logged, and network failures go to getSubjectsDataFail.
     */
    public void getAnglingDetail(String id) {
        mRxManager.add(mPr.getAnglingDetail(id)
                .subscribeWith(new ResponseDisposable<Entity4AnglingDetail>(mContext, true) {
                    @Override
                    protected void onSuccess(Entity4AnglingDetail t) {
                        if (t != null) {

                            int code = t.getCode();
                            if (code == 200) {
                                Entity4AnglingDetail.DataBean data = t.getData();
                                // Assigned before the null check, so a 200 response with no data
                                // clears an earlier payload.
                                mEntitySpotData = data;
                                if (data != null) {
                                    String content = data.getContent();
                                    // Cached so that picking the content tab later shows this
                                    // text.
                                    mContent = content;
                                    mView.setName(data.getName());
                                    mView.setStart(data.getStar());
                                    mView.setAddress(data.getAddress());
                                    mView.setPhone(data.getPhone());
                                    mView.setActiveCount(data.getActivityCount());
                                    mView.setSignCount(data.getEnrollCount());
                                    mView.setStartCount(data.getCollectCount());
                                    mView.setBanner(data.getPosters());
                                    // Despite its getter-style name, this view call receives the
                                    // spot type value.
                                    mView.getSpotType(data.getSpotType());
                                    mFishes=data.getFishes();
                                    mLat = data.getLat();
                                    mlng = data.getLng();
                                    mView.setLatAndlng(mLat, mlng);
                                    mWaterCount = data.getWaterCount();
                                    mView.setWaterCount(mWaterCount);
                                    mWaterDepth = data.getWaterDepth();
                                    mWaterSquare = data.getWaterSquare();
                                    mView.setWaterSquare(mWaterSquare);
                                    boolean collectHave = data.isCollectHave();
                                    // The second argument is 0 for this initial state and 1 in the
                                    // startThis and unStartThis results.
                                    mView.setCollectHave(collectHave, 0);
                                    mView.setSpotPonds(data.getSpotFishponds());
                                } else {
                                    LogUtils.e("data is null");
                                }
                            } else {
                                LogUtils.e(t.getMessage() + " code is " + code);
                                // Only code 5000 closes the page; any other non-200 code keeps it
                                // open.
                                if (code == 5000)
                                    mView.closePage();
                            }


                        } else {
                            LogUtils.e("bean is null");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // Guarded because the view may already be gone when a failure arrives.
                        if (mView != null) mView.getSubjectsDataFail(code, msg);
                    }
                }));
    }


    /**
     * anglingId must be a decimal number. Long.valueOf throws NumberFormatException on null or
     * non-numeric text before any request is made.
     */
    public void getActiveList(String anglingId, int pageSize, long startime, long endtime) {
        mRxManager.add(mPr.getActiveList(Long.valueOf(anglingId), pageSize, startime, endtime)
                .subscribeWith(new ResponseDisposable<Entity4SpotActiveList>(mContext, false) {
                    @Override
                    protected void onSuccess(Entity4SpotActiveList t) {
                        if (t != null) {
                            if (t.getCode() == 200) {
                                Entity4SpotActiveList.DataBean data = t.getData();
                                if (data != null) {
                                    List<Entity4SpotActiveList.DataBean.ListBean> activityList = data.getList();
                                    mActivityList = activityList;
                                    // The list may be null here if the server sent data without
                                    // one; the view receives it as is.
                                    mView.setActiveList(activityList);
                                } else {
                                    LogUtils.e("bean is null");
                                }

                            } else {
                                // A non-200 code shows the server message as a toast and leaves
                                // the cached list unchanged.
                                ToastUtils.showLong(t.getMessage());
                            }

                        } else {
                            LogUtils.e("bean is null");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {

                    }
                }));
    }


    /**
     * Shows the cached content that belongs to the selected tab.
     */
    @Override
    public void getSubjectsData(String tag) {
        // A null or empty tag does nothing.
        if (TextUtils.isEmpty(tag)) return;
        // Tags are matched exactly against three fixed strings, which must equal the names given
        // to setTagsData. Any other tag does nothing.
        if (tag.equals("活动/赛事")) {
            mView.setActiveList(mActivityList);
            return;
        }
        if (tag.equals("简介")) {
            mView.setContent(mContent);
            return;
        }
        if (tag.equals("鱼获"))
            mView.setFishCatchList(mFishCatchList);
    }


    @Override
    public void getFishCatchList(String spotId, int page, int startTime, int endTime) {
        mRxManager.add(mPr.getFishCatchList(spotId, page, startTime, endTime)
                .subscribeWith(new ResponseDisposable<Entity4FishCatch>(mContext, false) {
                    @Override
                    protected void onSuccess(Entity4FishCatch t) {
                        if (t != null) {
                            if (t.getCode() == 200) {
                                Entity4FishCatch.DataBean data = t.getData();

                                // Null data and a null list both go to the log branch. An empty
                                // list is accepted and replaces the cache.
                                List<Entity4FishCatch.DataBean.ListBean> list = data != null ? data.getList() : null;
                                if (list != null) {
                                    mFishCatchList = list;
                                    mView.setFishCatchList(list);
                                } else {
                                    LogUtils.e("bean is null");
                                }

                            } else {
                                ToastUtils.showLong(t.getMessage());
                            }

                        } else {
                            LogUtils.e("bean is null");
                        }
                    }

                    @Override
                    protected void onFailure(int code, String msg) {

                    }
                }));
    }


    /**
     * Only a code-200 answer marks the spot as collected in the view. Other codes and failures
     * leave the view as it was.
     */
    public void startThis(String id) {
        mRxManager.add(mPr.startThisSport(id).subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Base t) {
                if (t.getCode() == 200) {
                    mView.setCollectHave(true, 1);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }));

    }

    /**
     * The reverse of startThis: only a code-200 answer clears the collected state in the view.
     */
    public void unStartThis(String id) {
        mRxManager.add(mPr.unStartThisSport(id).subscribeWith(new ResponseDisposable<Entity4Base>(mContext, true) {
            @Override
            protected void onSuccess(Entity4Base t) {
                if (t.getCode() == 200) {
                    mView.setCollectHave(false, 1);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }));

    }
}
