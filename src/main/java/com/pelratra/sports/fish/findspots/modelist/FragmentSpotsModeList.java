/*
 * Lists nearby spots and lets the user narrow them by city, name and sort order; it also offers an
 * entry point for creating a spot. All query values live in one LinkedHashMap, mParams, which
 * every request hands to the presenter. After each successful page the presenter advances pageNo
 * in that map, so the fragment resets pageNo to 1 whenever the query changes. Search, city
 * selection through ActivityCityListSelect and the order menu each update mParams and then call
 * reqNearbySpotList, while load-more reuses the map as it stands. initData writes to mTvCityName,
 * so it depends on initView having already found the views.
 */
package com.pelratra.sports.fish.findspots.modelist;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.ActivityCityListSelect;
import com.pelratra.sports.common.citypicker.bean.CityInfoBean;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.findspots.FragmentFindSpots;
import com.pelratra.sports.fish.fragment.ActivityNewAngling;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.server.Server;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

public class FragmentSpotsModeList
        extends BaseFragment<ContractSpotsModeList.Presenter>
        implements ContractSpotsModeList.View {

    /**
     * Request code that tags the city picker launch so onActivityResult can recognise its result.
     */
    private static final int REQ_CODE_SELECT_CITY = 1121 ;
    private LinearLayout mLlSelectCity;
    private TextView mTvCityName;
    private EditText mEtSearch;
    private TextView mNewSpot;
    private RecyclerView mRvSpotList;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Shared query for the spot request. The same map object goes to the presenter, which writes
     * the next pageNo back into it, so both sides see one paging state.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    
    public FragmentSpotsModeList() {
    }

    public static FragmentSpotsModeList newInstance() {
        Bundle args = new Bundle();
        FragmentSpotsModeList fragment = new FragmentSpotsModeList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ContractSpotsModeList.Presenter setPresenter() {
        return new PresenterModeList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fragment_spots_mode_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSearchBar();
        initRefreshLayout();
        initRecyclerView();
        initOrderGroup();
        // The new-spot button opens ActivityNewAngling only when the user is logged in and no spot
        // ID is stored yet.
        mNewSpot = (TextView) mView.findViewById(R.id.id_new_spot);
        mNewSpot.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // 判断是否已经登入
                 if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                     ToastUtils.showLong("请先登录");
                     return;
                 }

                 // 判断是否已经具有钓场
                 if (!TextUtils.isEmpty(AppData.getInstance().getSpotID()) && !AppData.getInstance().getSpotID().equals("null")) {//只能有一个钓场
                     ToastUtils.showLong("您已经有一个钓场");
                     return;
                 }

                 Intent  intent = new Intent(mContext, ActivityNewAngling.class);
                 startActivity(intent);
             }
         });
    }

    private void initSearchBar() {
        mLlSelectCity = mView.findViewById(R.id.ll_select_city);
        mTvCityName = mView.findViewById(R.id.tv_city_name);
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ll_select_city) {
                    Intent intent = new Intent(mActivity, ActivityCityListSelect.class);
                    startActivityForResult(intent, REQ_CODE_SELECT_CITY);
                }
            }
        }, mLlSelectCity);
        mEtSearch = mView.findViewById(R.id.et_search_spot);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key on the soft keyboard triggers this. Returning false leaves
                // the event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String spotName = mEtSearch.getText().toString().trim();
                    // A new name restarts paging from page 1, so the presenter replaces the list
                    // instead of appending to it.
                    mParams.put("spotName", spotName);
                    mParams.put("pageNo", 1);
                    reqNearbySpotList(true);
                    mEtSearch.clearFocus();
                    KeyboardUtils.hideSoftInput(mEtSearch);
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, clearing the field included, re-runs the query from page 1 with
                // isLoad false, so the list filters as the user types. Pressing search afterwards
                // requests the same query again, this time with isLoad true.
                String spotName = mEtSearch.getText().toString().trim();
                mParams.put("spotName", spotName);
                mParams.put("pageNo", 1);
                reqNearbySpotList(false);
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        // The presenter turns pull-to-refresh off, so onRefresh stays empty. Load-more requests
        // whatever pageNo the last successful response left in mParams.
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after the first page, pageNo is 2, so this asks for page 2; the rows
                // are appended and pageNo becomes 3. After a failure pageNo is unchanged, so the
                // same page is asked for again.
                reqNearbySpotList(false);
            }
        });
    }

    @Override
    public void finishLoadMore() {
        // Stops the load-more indicator once a page has arrived or the request has failed.
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.requestLayout();

    }

    @Override
    public void jumpToSpotDetails(String spotId) {
        Bundle args = new Bundle();
        args.putString("key_spot_id", spotId);
        // The detail fragment receives the spot ID under "key_spot_id" and is built by
        // Server.mService4Home.
        BaseFragment fragment = Server.mService4Home.newFragmentAnglingDetail(args);
        // 2: single-task launch mode
        ((FragmentFindSpots) getParentFragment()).start(fragment, 2);
    }

    private void initRecyclerView() {
        mRvSpotList = mView.findViewById(R.id.rv_spot_list);
        mPresenter.initRecyclerView(mRvSpotList);
    }

    private void initOrderGroup() {
        final CardView cvOrderBy = mView.findViewById(R.id.cv_order_by);
        final CardView cvOrderByDistance = mView.findViewById(R.id.cv_order_by_distance);
        final CardView cvOrderByPopularity = mView.findViewById(R.id.cv_order_by_popularity);
        final TextView tvOrderMode = mView.findViewById(R.id.tv_order_mode);
        final ImageView ivOrderClose = mView.findViewById(R.id.iv_order_close);
        // One listener serves the order button and both choices. isOpen and animatorSet live in
        // this anonymous class, so they keep their values across clicks.
        addOnClickListeners(new View.OnClickListener() {
            private boolean isOpen = false;
            AnimatorSet animatorSet = new AnimatorSet();
            private int DURATION = 200;
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.cv_order_by) {
                        // Clicks made while the menu is animating are ignored, which keeps isOpen
                        // in step with what is drawn.
                        if (animatorSet.isRunning()) {
                            return;
                        }
                        // A fresh set is built each time because playTogether adds to a set's
                        // animators rather than replacing them.
                        animatorSet = new AnimatorSet();
                        final int margin = ConvertUtils.dp2px(8);
                        // Each card is raised so it sits above the order button with a margin gap.
                        // With an order button 48 px tall, cards 40 px tall and margin m, the
                        // distance card moves up 24 + 20 + m = 44 + m px. The popularity card
                        // moves up 24 + 20 + 40 + 2m = 84 + 2m px, leaving m px between the two
                        // cards.
                        float cvOrderByDistanceTranslationY = cvOrderBy.getHeight() / 2f
                                + cvOrderByDistance.getHeight() / 2f
                                + margin;
                        float cvOrderByPopularityTranslationY = cvOrderBy.getHeight() / 2f
                                + cvOrderByPopularity.getHeight() / 2f
                                + cvOrderByDistance.getHeight()
                                + margin * 2;
                        // Opening fades and shrinks the order label while the close icon grows in,
                        // and bounces the cards out. Closing runs the same values in reverse,
                        // without the bounce.
                        if (!isOpen) {
                            ObjectAnimator cvOrderByDistanceTranslation = ObjectAnimator.ofFloat(cvOrderByDistance,"translationY",0f, -cvOrderByDistanceTranslationY).setDuration(DURATION);
                            cvOrderByDistanceTranslation.setInterpolator(new BounceInterpolator());
                            ObjectAnimator cvOrderByPopularityTranslation = ObjectAnimator.ofFloat(cvOrderByPopularity,"translationY",0f, -cvOrderByPopularityTranslationY).setDuration(DURATION);
                            cvOrderByPopularityTranslation.setInterpolator(new BounceInterpolator());
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(tvOrderMode,"rotation",0f, 180f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(tvOrderMode,"scaleX",1f, 0f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(tvOrderMode,"scaleY",1f, 0f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(tvOrderMode,"alpha",1f, 0f).setDuration(DURATION),

                                    ObjectAnimator.ofFloat(ivOrderClose,"rotation",45f, 135f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(ivOrderClose,"scaleX",0f, 1f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(ivOrderClose,"scaleY",0f, 1f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(ivOrderClose,"alpha",0f, 1f).setDuration(DURATION),

                                    cvOrderByDistanceTranslation,
                                    cvOrderByPopularityTranslation
                            );
                        } else {
                            ObjectAnimator cvOrderByDistanceTranslation = ObjectAnimator.ofFloat(cvOrderByDistance,"translationY",-cvOrderByDistanceTranslationY, 0f).setDuration(DURATION);
                            ObjectAnimator cvOrderByPopularityTranslation = ObjectAnimator.ofFloat(cvOrderByPopularity,"translationY",-cvOrderByPopularityTranslationY, 0f).setDuration(DURATION);
                            animatorSet.playTogether(
                                    ObjectAnimator.ofFloat(tvOrderMode,"rotation",180f, 0f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(tvOrderMode,"scaleX",0f, 1f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(tvOrderMode,"scaleY",0f, 1f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(tvOrderMode,"alpha",0f, 1f).setDuration(DURATION),

                                    ObjectAnimator.ofFloat(ivOrderClose,"rotation",135f, 45f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(ivOrderClose,"scaleX",1f, 0f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(ivOrderClose,"scaleY",1f, 0f).setDuration(DURATION),
                                    ObjectAnimator.ofFloat(ivOrderClose,"alpha",1f, 0f).setDuration(DURATION),

                                    cvOrderByDistanceTranslation,
                                    cvOrderByPopularityTranslation
                            );
                        }

                        animatorSet.start();
                        // The flag flips as soon as the animation starts, so the next accepted
                        // click runs the other branch.
                        isOpen = !isOpen;
                } else if (id == R.id.cv_order_by_popularity) {
                        // orderBy 1 is used for popularity and 2 for distance, and the page resets
                        // to 1. performClick on the order button then runs the toggle branch,
                        // which closes the open menu.
                        mParams.put("pageNo", 1);
                        mParams.put("orderBy", 1);
                        reqNearbySpotList(true);
                        cvOrderBy.performClick();
                } else if (id == R.id.cv_order_by_distance) {
                        mParams.put("pageNo", 1);
                        mParams.put("orderBy", 2);
                        reqNearbySpotList(true);
                        cvOrderBy.performClick();
                }
            }
        }, cvOrderBy, cvOrderByDistance, cvOrderByPopularity);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The stored city name and area ID fall back to fixed defaults when nothing is saved.
        // Longitude and latitude go in as returned. The list starts sorted with orderBy 1, at ten
        // entries per page.
        String cityName = MUtils.SPAppData.getString("key_location_city", "北京");
        mTvCityName.setText(cityName);
        String areaId = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100");
        String lng = AppData.getInstance().getLongitude();
        String lat = AppData.getInstance().getLatitude();
        mParams.put("areaId", areaId);
        mParams.put("lng", lng);
        mParams.put("lat", lat);
        mParams.put("pageNo", 1);
        mParams.put("orderBy", 1);
        mParams.put("pageSize", 10);
        reqNearbySpotList(true);
    }

    private void reqNearbySpotList(boolean isLoad) {
        mPresenter.reqNearbySpotList(mParams, isLoad);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out of the picker, leaves the
        // current query as it was.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch(requestCode){
            case REQ_CODE_SELECT_CITY:
                if(data == null){
                    return;
                }
                try {
                    // The picker returns the chosen city as a Parcelable under "cityInfo", and its
                    // name goes into the city label.
                    CityInfoBean cityInfo = data.getParcelableExtra("cityInfo");
                    Log.i(TAG, "onActivityResult: cityInfo="+cityInfo.getName());
                    mTvCityName.setText(cityInfo.getName());
                    new String(cityInfo.getName().getBytes(), "utf-8");
                    // The picked city's ID replaces areaId, the name filter is dropped and the
                    // page returns to 1.
                    mParams.put("areaId", cityInfo.getId());
                    mParams.remove("spotName");
                    mParams.put("pageNo", 1);
                    // When the search field has text, clearing it fires afterTextChanged, which
                    // puts an empty spotName back and makes the request itself. So the request is
                    // made here only when the field is already empty.
                    if (!"".equals(mEtSearch.getText().toString().trim())) {
                        mEtSearch.setText("");
                    } else {
                        reqNearbySpotList(true);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}
