/*
 * Shows a paged list of events, filtered by a type tab, a week-day radio bar and an area id, and
 * offers an animated publish menu. Every filter handler writes into the shared mParams map and
 * passes the whole map to Presenter4MatchMain.reqEventList, so each request carries all filters
 * set so far. initData seeds every key before the first request, and later handlers only overwrite
 * some of them. The publish button opens and closes two option cards with animations. The cards
 * lead to the publish screens only after the login and spot checks pass.
 */
package com.zentafen.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.DateUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.widget.ArcMenu;
import com.zentafen.R;
import com.zentafen.contract.Contract4MatchMain;
import com.zentafen.data.EventEntity;
import com.zentafen.persenter.Presenter4MatchMain;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.server.Server;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

@Deprecated
public class FragmentMatchMainStash extends BaseFragment<Presenter4MatchMain> implements Contract4MatchMain.View, View.OnClickListener {

    private TabLayout mTab;
    private AppCompatImageView mBack;//返回键
    private RecyclerView mRvEventList;//赛事列表
    private ArcMenu mPublishButton;
    private LinkedList<TextView> imgs = new LinkedList<>();
    private CardView mCvPublishBtn;
    private ImageView mIvPublishClose;
    private TextView mTvPublish;
    private CardView mCvPublishActivity;
    private CardView mCvPublishMatch;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Request parameters shared by the tab, day bar, refresh, load-more and initial-load paths.
     * initData fills pageNo, pageSize, type, areaId and startTime, and later handlers overwrite
     * single keys while the others keep their last value.
     */
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_match_main;
    }

    @Override
    protected Presenter4MatchMain setPresenter() {
        return new Presenter4MatchMain();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBack = mView.findViewById(R.id.id_match_main_back);

        addOnClickListeners(this, mBack);
        mTab = mView.findViewById(R.id.id_match_main_tab_layout);
        mPresenter.initTab(mTab, mTabSelectedListener);
        initWeekDaysBar();
        initPublishBtn();
        initRefreshLayout();
        initRecyclerView();
    }

    private RadioGroup mRgWeekDays;
    private RadioButton mAllTime;
    private RadioButton mOneTime;
    private RadioButton mTwoTime;
    private RadioButton mThreeTime;
    private RadioButton mFourTime;
    private RadioButton mFiveTime;
    private RadioButton mSixTime;
    private RadioButton mSevenTime;

    /**
     * Checking a day button resets pageNo to 1, sets startTime and requests the list again. type
     * and areaId keep their current values.
     */
    private void initWeekDaysBar() {
        mRgWeekDays = mView.findViewById(R.id.rg_week_days);
        mAllTime = mView.findViewById(R.id.rb_all_day);
        mOneTime = mView.findViewById(R.id.rb_one);
        mTwoTime = mView.findViewById(R.id.rb_two);
        mThreeTime = mView.findViewById(R.id.rb_three);
        mFourTime = mView.findViewById(R.id.rb_four);
        mFiveTime = mView.findViewById(R.id.rb_five);
        mSixTime = mView.findViewById(R.id.rb_six);
        mSevenTime = mView.findViewById(R.id.rb_seven);
        mPresenter.initWeekDays(mRgWeekDays, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The all-days button clears startTime to an empty string instead of a date, so
                // the request has no date filter.
                if (checkedId == R.id.rb_all_day) {
                    mParams.put("pageNo", "1");
                    mParams.put("startTime", "");
                    mPresenter.reqEventList(mParams);
                    return;
                }

                // The day offset comes from the button's position in the group, not from its id.
                // Child 1 gives offset 0 and child 3 gives offset 2, since child 0 is the all-days
                // button handled above.
                RadioButton rb = mRgWeekDays.findViewById(checkedId);
                int index = mRgWeekDays.indexOfChild(rb);

                Date date = DateUtil.getDayTimeFutureAt0(index - 1);

                String time = DateFormatUtil.INSTANCE.format(date, "yyyy-MM-dd");
                mParams.put("pageNo", "1");
                mParams.put("startTime", time);
                mPresenter.reqEventList(mParams);
            }
        });

    }

    private TextView mFaBu;

    /**
     * One anonymous listener serves the main publish button and both option cards. Its fields
     * therefore keep the open or closed state between clicks.
     */
    private void initPublishBtn() {
        mCvPublishBtn = mView.findViewById(R.id.cv_publish);
        mIvPublishClose = mView.findViewById(R.id.iv_publish_close);
        mTvPublish = mView.findViewById(R.id.tv_publish);
        mCvPublishActivity = mView.findViewById(R.id.cv_publish_activity);
        mCvPublishMatch = mView.findViewById(R.id.cv_publish_match);

        addOnClickListeners(new View.OnClickListener() {
            // Tracks whether the option cards are currently shown. It decides which direction the
            // next toggle animates.
            private boolean isOpen = false;
            // The field holds the set of the latest toggle, so isRunning() can block a toggle while
            // the previous one is still playing.
            AnimatorSet animatorSet = new AnimatorSet();
            // Length in milliseconds of every animator in a toggle, so all parts finish together.
            private int DURATION = 200;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.cv_publish) {
                    // The login check runs before the spot check, and both run before any
                    // animation. When either fails, the menu stays in its current state and isOpen
                    // is not flipped.
                    if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                        ToastUtils.showLong("请先登录才能操作");
                        return;
                    }
                    String spotId = AppData.getInstance().getSpotID();
                    if (TextUtils.isEmpty(spotId) || spotId.equals("null")) {
                        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "您还没有钓场，不能发布");
                        return;
                    }
                    // A click during a running toggle is ignored, so a half-played animation is
                    // never reversed and isOpen stays in step with what is shown.
                    if (animatorSet.isRunning()) {
                        return;
                    }
                    // A fresh set is built on each toggle, because both branches below add their
                    // own animators with playTogether.
                    animatorSet = new AnimatorSet();
                    int margin = ConvertUtils.dp2px(8);

                    // With a button height of 56 px, card heights of 48 px and a margin of 8 px,
                    // the match card rises 28 + 24 + 8 = 60 px. The activity card rises 28 + 24 +
                    // 48 + 16 = 116 px, which places it above the match card.
                    float publishMacthDistance = mCvPublishBtn.getHeight() / 2f + mCvPublishMatch.getHeight() / 2f + margin;
                    float publishActivityDistance = mCvPublishBtn.getHeight() / 2f + mCvPublishMatch.getHeight() / 2f + mCvPublishActivity.getHeight() + 2f * margin;

                    // Opening spins and shrinks the publish text out and spins and grows the close
                    // icon in. At the same time both cards slide up with a bounce.
                    if (!isOpen) {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCvPublishMatch, "translationY", 0, -publishMacthDistance).setDuration(DURATION);
                        animator1.setInterpolator(new BounceInterpolator());

                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCvPublishActivity, "translationY", 0, -publishActivityDistance).setDuration(DURATION);
                        animator2.setInterpolator(new BounceInterpolator());

                        //顺时针旋转
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(mTvPublish, "rotation", 0, 180).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleX", 1, 0).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleY", 1, 0).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "alpha", 1, 0).setDuration(DURATION),

                                ObjectAnimator.ofFloat(mIvPublishClose, "rotation", 45, 135).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleX", 0, 1).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleY", 0, 1).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "alpha", 0, 1).setDuration(DURATION),

                                animator1, animator2
                        );
                    } else {
                        // Closing plays the same moves in reverse, from the raised offsets back to
                        // 0. These two card animators use the default interpolator, without the
                        // bounce.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCvPublishMatch, "translationY", -publishMacthDistance, 0).setDuration(DURATION);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCvPublishActivity, "translationY", -publishActivityDistance, 0).setDuration(DURATION);
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(mTvPublish, "rotation", 180, 0).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleX", 0, 1).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleY", 0, 1).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "alpha", 0, 1).setDuration(DURATION),

                                ObjectAnimator.ofFloat(mIvPublishClose, "rotation", 135, 45).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleX", 1, 0).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleY", 1, 0).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "alpha", 1, 0).setDuration(DURATION),

                                animator1, animator2
                        );
                    }
                    animatorSet.start();
                    // The flag is flipped as soon as the animation starts. The isRunning check
                    // above is what blocks a second toggle until it ends.
                    isOpen = !isOpen;
                } else if (id == R.id.cv_publish_activity) {
                    // The card click first toggles the menu closed through the main button's own
                    // handler, then opens the publish screen. If a toggle is still running, that
                    // click is ignored and the menu stays open.
                    mCvPublishBtn.performClick();
                    startActivity(new Intent(mActivity, FragmentPublishActive.class));
                } else if (id == R.id.cv_publish_match) {
                    mCvPublishBtn.performClick();
                    startActivity(new Intent(mActivity, FragmentPublishMatch.class));
                }
            }
        }, mCvPublishBtn, mCvPublishActivity, mCvPublishMatch);

    }

    private void initRefreshLayout() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more sends mParams unchanged. Only the refresh, tab and day handlers reset
                // pageNo here.
                mPresenter.reqEventList(mParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                mParams.put("pageNo", "1");
                // The area id is read again on each refresh. StringUtil.getNoNullStr supplies the
                // fixed default id "110100" when the stored code is missing. type and startTime
                // are kept.
                String areaId = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100");
                mParams.put("areaId", areaId);
                mPresenter.reqEventList(mParams);
            }
        });
    }

    private void initRecyclerView() {
        mRvEventList = mView.findViewById(R.id.rv_event_list);
        mPresenter.initRecyclerView(mRvEventList);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Seeds every request key, starting on page 1 with 10 items, type "2" and no date filter,
        // then makes the first request.
        String areaId = StringUtil.getNoNullStr(AppData.getInstance().getADCode(), "110100");
        mParams.put("pageNo", "1");
        mParams.put("pageSize", "10");
        mParams.put("type", "2");
        mParams.put("areaId", areaId);
        mParams.put("startTime", "");
        mPresenter.reqEventList(mParams);
    }

    /**
     * Only selection changes the list. Reselecting or unselecting a tab does nothing.
     */
    public TabLayout.BaseOnTabSelectedListener mTabSelectedListener = new TabLayout.BaseOnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            changeTabContent(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_match_main_back) {
            pop();
        }
    }

    private boolean flag;

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        // After the refresh indicator is finished, the layout is asked to measure and lay out
        // again.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void jumpToDetailPage(EventEntity entity) {
        // The detail screen receives the event's id and type under the keys "key_event_id" and
        // "key_event_type". 2 is passed as the second argument of start.
        Bundle bundle = new Bundle();
        bundle.putString("key_event_id", entity.getId());
        bundle.putInt("key_event_type", entity.getType());
        start(Server.mService4Home.newFragmentEventDetail(bundle), 2);
    }

    /**
     * Tab position 0 maps to type "2" and any other position to type "1". The list restarts at
     * page 1, and startTime and areaId keep their current values.
     */
    private void changeTabContent(TabLayout.Tab tab) {
        //赛事
        if (tab.getPosition() == 0) {
            mParams.put("type", "2");
            //派对
        } else {
            mParams.put("type", "1");
        }
        mParams.put("pageNo", "1");
        mPresenter.reqEventList(mParams);

    }

}
