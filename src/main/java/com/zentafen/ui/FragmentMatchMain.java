/*
 * Event home page with two tabbed FragmentMatchNav pages sharing one container, plus an animated
 * publish menu. The presenter builds the tabs with mTabSelectedListener. Both pages are loaded up
 * front with index 0 shown, and each later selection goes through changeTabContent. That method
 * swaps pages taken from the lazy cache in mFragmentArr and records mCurrPosition. The publish
 * button checks login and spot ID, then toggles a menu whose two option cards slide up or back.
 * Picking an option closes the menu through the main button before starting its screen.
 */
package com.zentafen.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.widget.ArcMenu;
import com.zentafen.R;
import com.zentafen.contract.Contract4MatchMain;
import com.zentafen.data.EventEntity;
import com.zentafen.persenter.Presenter4MatchMain;

import java.util.LinkedHashMap;

/**
 *
 * @description 赛事主页
 */
public class FragmentMatchMain extends BaseFragment<Presenter4MatchMain> implements Contract4MatchMain.View, View.OnClickListener {
    private AppCompatImageView mBack;
    private TabLayout mTab;
    private FrameLayout mFlPageContainer;
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
    /**
     * Only selection is handled; reselecting the current tab does nothing, and unselection needs
     * no work because changeTabContent hides the old page itself.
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
    /**
     * Starts at 0, the page shown by loadMultipleRootFragment, so a first selection of another
     * tab hides that page and a first selection of tab 0 changes nothing.
     */
    private int mCurrPosition = 0;
    /**
     * Pages cached by tab position, so every call to getFragment for a position returns the same
     * instance that was loaded into the container.
     */
    private SparseArray<FragmentMatchNav> mFragmentArr= new SparseArray<>();
    // 发布
    private RadioGroup mRgWeekDays;
    private ArcMenu mPublishButton;
    private CardView mCvPublishBtn, mCvPublishActivity, mCvPublishMatch;
    private TextView mTvPublish;
    private ImageView mIvPublishClose;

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
        mFlPageContainer = mView.findViewById(R.id.fl_match_page_container);
        mTab = mView.findViewById(R.id.id_match_main_tab_layout);
        mPresenter.initTab(mTab, mTabSelectedListener);
        // Both pages are created and cached here through getFragment, and index 0 is the one shown
        // first. Later tab switches show and hide these same instances instead of creating new
        // ones.
        loadMultipleRootFragment(R.id.fl_match_page_container,
                0,
                getFragment(0),
                getFragment(1));

        initPublishBtn();
    }
    private void initPublishBtn() {
        mCvPublishBtn = mView.findViewById(R.id.cv_publish);
        mIvPublishClose = mView.findViewById(R.id.iv_publish_close);
        mTvPublish = mView.findViewById(R.id.tv_publish);
        mCvPublishActivity = mView.findViewById(R.id.cv_publish_activity);
        mCvPublishMatch = mView.findViewById(R.id.cv_publish_match);
        addOnClickListeners(new View.OnClickListener() {
            // Menu state, flipped on every accepted click of the main button. The AnimatorSet of the
            // latest toggle is kept so a running animation can block further clicks.
            private boolean isOpen = false;
            // Starts as an empty set that was never started, so the first click passes the
            // isRunning check.
            AnimatorSet animatorSet = new AnimatorSet();
            // Duration in milliseconds shared by every animator in both directions.
            private int DURATION = 200;

            @Override
            public void onClick(View v) {

                int id = v.getId();
                if (id == R.id.cv_publish) {
                    // Without a login, a toast is shown and the menu state is left untouched.
                    if (TextUtils.isEmpty(AppData.getInstance().getLogided())){
                        ToastUtils.showLong("请先登录才能操作");
                        return;
                    }
                    String spotID = AppData.getInstance().getSpotID();
                    // A spot ID equal to the literal text "null" is rejected the same way as an
                    // empty one.
                    if (TextUtils.isEmpty(spotID) || spotID.equals("null")){
                        com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity,"您还没有钓场，不能发布");
                        return;
                    }
                    // 去除连续点击
                    if (animatorSet.isRunning()) return;
                    // A fresh set is made for each toggle, so the previous set's animators are not
                    // mixed into this one.
                    animatorSet = new AnimatorSet();

                    // The 8dp gap is converted to pixels so the spacing scales with screen
                    // density.
                    int gap = ConvertUtils.dp2px(8);
                    // Moves the match card up by half of each card's height plus one gap. For
                    // example, with a 120px main card, a 100px match card and a 24px gap, that is
                    // 60 + 50 + 24 = 134px.
                    float moveYValue = mCvPublishBtn.getHeight() / 2F
                            + mCvPublishMatch.getHeight() / 2F + gap;
                    // With the same numbers and a 100px activity card, this gives 60 + 50 + 100 +
                    // 48 = 258px. The activity card therefore ends 124px above the match card: its
                    // own height plus one more gap.
                    float moveYValue2 = mCvPublishBtn.getHeight() / 2F
                            + mCvPublishMatch.getHeight() / 2F + mCvPublishActivity.getHeight()
                            + (gap * 2);

                    // Opening spins and fades the publish text out, turns the close icon from 45
                    // to 135 degrees while it grows in, and bounces both cards up.
                    if (!isOpen) {
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCvPublishMatch, "translationY", 0f, -moveYValue).setDuration(DURATION);
                        animatorY.setInterpolator(new BounceInterpolator());
                        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(mCvPublishActivity, "translationY", 0f, -moveYValue2).setDuration(DURATION);
                        animatorY2.setInterpolator(new BounceInterpolator());
                        animatorSet.playTogether(ObjectAnimator.ofFloat(mTvPublish, "rotation", 0f, 180f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleX", 1f, 0f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleY", 1f, 0f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "alpha", 1f, 0f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "rotation", 45f, 135f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleX", 0f, 1f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleY", 0f, 1f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "alpha", 0f, 1f).setDuration(DURATION),
                                animatorY, animatorY2);
                    } else {
                        // Closing runs every animation in reverse back to zero offset; the cards
                        // use the default interpolator here, without the bounce.
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCvPublishMatch, "translationY", -moveYValue, 0f).setDuration(DURATION);
                        ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(mCvPublishActivity, "translationY", -moveYValue2, 0f).setDuration(DURATION);
                        animatorSet.playTogether(ObjectAnimator.ofFloat(mTvPublish, "rotation", 180f, 0f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleX", 0f, 1f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "scaleY", 0f, 1f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mTvPublish, "alpha", 0f, 1f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "rotation", 135f, 45f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleX", 1f, 0f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "scaleY", 1f, 0f).setDuration(DURATION),
                                ObjectAnimator.ofFloat(mIvPublishClose, "alpha", 1f, 0f).setDuration(DURATION),
                                animatorY, animatorY2);
                    }
                    animatorSet.start();
                    // The state flips as soon as the animation starts, so isOpen holds the target
                    // state while the animation runs.
                    isOpen = !isOpen;
                } else if (id == R.id.cv_publish_activity) {
                        // Goes through the main button's checks to toggle the menu. If the
                        // previous animation is still running, the toggle is skipped, but the
                        // screen below is still started.
                        mCvPublishBtn.performClick();
                        startActivity(new Intent(mActivity, FragmentPublishActive.class));
                } else if (id == R.id.cv_publish_match) {
                    mCvPublishBtn.performClick();
                    startActivity(new Intent(mActivity, FragmentPublishMatch.class));
                }
            }
        }, mCvPublishBtn, mCvPublishActivity, mCvPublishMatch);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_match_main_back) {
            pop();
        }
    }

    private void changeTabContent(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Selecting the tab already shown does not swap any page.
        if (mCurrPosition != position) {
            // Passes the newly selected page first and the page that was current second.
            showHideFragment(getFragment(position), getFragment(mCurrPosition));
        }
        // Updated only after the swap, so getFragment(mCurrPosition) above still returns the page
        // being left.
        mCurrPosition = position;
    }

    private FragmentMatchNav getFragment(int position) {
        FragmentMatchNav fragmentMatchNav = mFragmentArr.get(position);
        if (fragmentMatchNav == null) {
            // Any position other than 0 gets "1", so a third tab would get a second page of that
            // same kind.
            fragmentMatchNav = FragmentMatchNav.newInstance(position == 0 ? "2" : "1"); // 默认页为比赛tab 活动则传1
            // Caching keeps one instance per position; a new instance each time would not be the
            // page already added to the container.
            mFragmentArr.put(position, fragmentMatchNav);
        }
        return fragmentMatchNav;
    }
    /**
     * The contract callbacks are left empty here, because loading and detail navigation are
     * handled by the list pages.
     */
    @Override
    public void finishLoadMore() {

    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void jumpToDetailPage(EventEntity entity) {

    }
}
