/*
 * Drives a proxy home screen that shows the user's profile, a fee figure, a percentage, an event
 * list and a task progress bar with a drawn scale. The presenter fills the screen through the
 * ContractProxyMain.View setters, and every event request goes through the shared mListParams map,
 * whose pageNo is reset to "1" before each reload. Drawing the progress bar waits for a global
 * layout pass so measured widths are known. It runs when the game count arrives and again whenever
 * the fragment is shown. A local broadcast receiver, registered in initView and removed in
 * onDestroyView, reloads the first page of events.
 */
package com.proxy.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.widget.JudgeNestedScrollView;
import com.proxy.Contract.ContractProxyMain;
import com.proxy.R;
import com.proxy.presenter.PresenterProxyMain;
import com.proxy.routerImp.RouterImp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public class FragmentProxyMain extends BaseFragment<PresenterProxyMain> implements ContractProxyMain.View, View.OnClickListener {
    private SmartRefreshLayout mIdSpotTabRefreshLayout;
    private TextView mIdGetFishMoney;
    private TextView mIdTotalPersonMoney;
    private TextView mid_more_event;
    private RecyclerView mIdEventList;
    private LinearLayout mShowNumberLayout;
    private LinearLayout mIdShengheLayout;
    private LinearLayout mIdDiaochangshujuLayout;
    private LinearLayout mIdDailidiaochangLayout;
    private LinearLayout mIdZhangmguanliLayout;
    private ImageView mIdHeadImg;
    private TextView mIdPhone;
    private TextView mIdNickName;
    private FrameLayout mFlScales;//进度刻度尺
    private TextView mTvProgressText;//进度提示文字
    //进度指示器
    private View mViewIndicator;
    //进度条
    private ProgressBar mPbProgress;
    private int mProgress = 0;//进度值

    private String mInviteCode;
    private JudgeNestedScrollView mScrollView;
    private LinearLayout mTaskProgressLayout;

    /**
     * Shared paging query for the event list: refresh paths put pageNo back to "1", while
     * load-more sends the map unchanged.
     */
    private LinkedHashMap<String, String> mListParams = new LinkedHashMap<>();

    /**
     * Message what == 1 ends the pull-to-refresh animation; it is posted 2000 ms after a refresh,
     * so the spinner stops after two seconds whatever the request returns. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                mIdSpotTabRefreshLayout.finishRefresh(true);
            }
            return false;
        }
    });


    @Override
    protected int getLayoutId() {
        return R.layout.layout_proxy_main;
    }

    @Override
    protected PresenterProxyMain setPresenter() {
        return new PresenterProxyMain();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mIdSpotTabRefreshLayout = mView.findViewById(R.id.id_spot_tab_refresh_layout);
        mScrollView = mView.findViewById(R.id.scrollView);
        mIdGetFishMoney = mView.findViewById(R.id.id_get_fish_money);
        mIdTotalPersonMoney = mView.findViewById(R.id.id_total_person_money);
        mid_more_event = mView.findViewById(R.id.id_more_event);
        mShowNumberLayout = mView.findViewById(R.id.id_invoid_number_layout);
        mIdShengheLayout = mView.findViewById(R.id.id_shenghe_layout);
        mIdDiaochangshujuLayout = mView.findViewById(R.id.id_diaochangshuju_layout);
        mIdDailidiaochangLayout = mView.findViewById(R.id.id_dailidiaochang_layout);
        mIdZhangmguanliLayout = mView.findViewById(R.id.id_zhangmguanli_layout);
        mIdHeadImg = mView.findViewById(R.id.id_head_img);
        mIdPhone = mView.findViewById(R.id.id_phone);
        mIdNickName = mView.findViewById(R.id.id_nick_name);
        mIdEventList = mView.findViewById(R.id.id_event_list);
        // The presenter sets up the event list before the refresh layout is wired, so the first
        // loaded page has a list to fill.
        mPresenter.initEventList(mIdEventList);
        initRefreshLayout();

        // Set after initRefreshLayout, so it takes the place of any refresh listener installed
        // there. Like that listener it reloads page 1, and it also schedules the delayed finish
        // message.
        mIdSpotTabRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mListParams.put("pageNo", "1");
                mPresenter.getEventList(mListParams);
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessageDelayed(msg, 2000);
            }
        });
        initProgress();

        View[] views = new View[]{
                mid_more_event,
                mIdShengheLayout,
                mIdDiaochangshujuLayout,
                mIdDailidiaochangLayout,
                mIdZhangmguanliLayout,
                mShowNumberLayout
        };
        // All six views share this fragment as their click listener, and onClick tells them apart
        // by view id.
        addOnClickListeners(this, views);
        // Paired with unRegisterReceiver in onDestroyView, so each created view holds exactly one
        // registration.
        registerReceiver();//注册广播接收器
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch opens a screen through the parent fragment, so this fragment must be hosted
        // inside FragmentMain or the cast throws ClassCastException. The "more events" and review
        // entries open the same FragmentEventsApproval.
        if (id == R.id.id_more_event) {
            ((FragmentMain) getParentFragment()).start(new FragmentEventsApproval(), 2);
        } else if (id == R.id.id_dailidiaochang_layout) {
            ((FragmentMain) getParentFragment()).start(new FragmentProxySpot(), 2);
        } else if (id == R.id.id_shenghe_layout) {
            ((FragmentMain) getParentFragment()).start(new FragmentEventsApproval(), 2);
        } else if (id == R.id.id_diaochangshuju_layout) {
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_business_diaochangshuju), 1);
        } else if (id == R.id.id_zhangmguanli_layout) {
            ((FragmentMain) getParentFragment()).start(new FragmentAccountManager(), 2);
        } else if (id == R.id.id_invoid_number_layout) {
            // Shows whatever setInviteCode last stored. The positive button copies it to the
            // clipboard as plain text, and the negative button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("您的认证码是：" + mInviteCode).setPositiveButton("复制", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager clipboard = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", mInviteCode);
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showLongToast(mActivity, "复制成功");
                }
            }).setNegativeButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * 初始化任务进度
     */
    private void initProgress() {
        // Only looks up the progress views; all measuring and placement waits for setProgressData.
        mFlScales = mView.findViewById(R.id.fl_scales);
        mTvProgressText = mView.findViewById(R.id.tv_progress_text);
        mViewIndicator = mView.findViewById(R.id.view_progress_indicator);
        mPbProgress = mView.findViewById(R.id.pb_progress);
        mTaskProgressLayout = mView.findViewById(R.id.ll_task_progress);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, the bar is redrawn with the last stored count after the next
        // layout pass, when measured widths are current. The listener removes itself first so it
        // fires only once.
        if (!hidden){
            mPbProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPbProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setProgressData(mProgress);
                }
            });
        }
    }

    private void initRefreshLayout() {
        // The presenter wires both pull-to-refresh and load-more; load-more reuses the current
        // params as they stand.
        mPresenter.initRefreshLayout(mIdSpotTabRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.getEventList(mListParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mListParams.put("pageNo", "1");
                mPresenter.getEventList(mListParams);
            }
        });
    }

    /**
     * Called by the broadcast receiver to reload the first page of events.
     */
    public void toRefresh() {
        mListParams.put("pageNo", "1");
        mPresenter.getEventList(mListParams);
    }

    @Override
    public void finishLoadMore() {
        mIdSpotTabRefreshLayout.finishLoadMore();
    }

    @Override
    public void jumpToSpotDetails(String spotId) {

    }

    @Override
    public void jumpToDetails(int eventId, int canSignUp) {
        ((FragmentMain) getParentFragment()).start((RouterImp.mService4Home.goToEventFragment(eventId + "", canSignUp, 1)), 2);
    }

    @Override
    public void setName(String name) {
        mIdNickName.setText(StringUtil.getNoNullStr(name));
    }

    @Override
    public void setHead(String headUrl) {
        GlideUtil.loadCircle(mActivity, StringUtil.getNoNullStr(headUrl), mIdHeadImg, ContextCompat.getDrawable(mContext, R.drawable.ic_avatar_icon));
    }

    @Override
    public void setInviteCode(String code) {
        mInviteCode = StringUtil.getNoNullStr(code);
    }

    @Override
    public void setAppPerentage(int percent) {
        // The percentage is shown as a bare integer with no unit.
        mIdTotalPersonMoney.setText(percent + "");
    }

    @Override
    public void setActualGameCount(int count) {
        // Kept so onHiddenChanged can redraw later; while hidden, the drawing waits until the
        // fragment is shown.
        mProgress = count;
        if (!isHidden()) {
            mPbProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mPbProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setProgressData(mProgress);
                }
            });
        }
    }

    @Override
    public void setFeeCount(BigDecimal fee) {
        // BigDecimal.toString can use exponent notation for some scales, e.g. 1E+3, and a null fee
        // throws here.
        mIdGetFishMoney.setText(fee.toString());
    }

    @Override
    public void setPhone(String phone) {
        phone = StringUtil.getNoNullStr(phone);
        // An empty value leaves the previously shown phone text in place.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        phone = StringUtil.hidePhoneMiddle(StringUtil.hidePhoneMiddle(phone));
        mIdPhone.setText(phone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first load sends only pageNo; pageSize and type are added later in onSupportVisible.
        mListParams.put("pageNo", "1");
        mPresenter.getEventList(mListParams);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Every time the fragment becomes visible, it reloads page 1 with size 10 and type "2" and
        // asks for the commissioner info that feeds the setters above.
        mListParams.put("pageNo", "1");
        mListParams.put("pageSize", "10");
        mListParams.put("type", "2");
        mPresenter.getEventList(mListParams);
        mPresenter.getTaskCommissionerInfo();
    }


    /**
     * Must run after layout, because it reads measured widths of the bar, the indicator and the
     * label text; with zero widths, all offsets collapse to 0.
     */
    private void setProgressData(int progress) {
        //设置进度
        mPbProgress.setProgress(progress);
        mTvProgressText.setText("您已完成" + progress + "场比赛");

        //设置刻度尺
        float pbWidth = mPbProgress.getMeasuredWidth();//进度条的宽度
        // Seven labels sit at 1/8 to 7/8 of the bar width; e.g. width 800 gives spacing 100 and
        // label centres at 100, 200 … 700.
        int spacing = (int) (pbWidth / 8);//绘制间隔
        String[] text = new String[]{"20", "40", "60", "80", "100", "120", "..."};//刻度尺刻度
        // Removes labels from the previous draw, walking backwards so indices stay valid while
        // removing; without this, each redraw would stack duplicate labels.
        for (int i = mFlScales.getChildCount() - 1; i >= 0; i--) {
            if ("scale".equals(mFlScales.getChildAt(i).getTag())) {
                mFlScales.removeViewAt(i);
            }
        }
        for (int i = 1; i <= 7; i++) {
            int currentSpacing = i * spacing;//当前间隔
            String currentStr = text[i - 1];//刻度文字
            TextView tvScale = new TextView(mActivity);
            tvScale.setTextSize(14);
            tvScale.setTextColor(Color.BLACK);
            tvScale.setText(currentStr);
            tvScale.setTag("scale");
            // Centres the label on its tick: tick 300 and text width 24 give a left margin of 288.
            int currentOffset = (int) (currentSpacing - tvScale.getPaint().measureText(currentStr) * 0.5f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = currentOffset;
            mFlScales.addView(tvScale, params);
        }

        //设置指示器
        float progressF = (float) mPbProgress.getProgress() / mPbProgress.getMax();//当前达成的百分比（设置的progress除以总数max）
        // ProgressBar.setProgress already clamps to the range [0, max], so the ratio is at most 1;
        // e.g. progress 50 with max 100 gives 0.5.
        progressF = progressF < 1 ? progressF : 1;//如果达成百分比大于1，则取1
        int indicatorWidth = mViewIndicator.getMeasuredWidth();//指示器的宽度
        // The indicator's right edge is aligned with the progress point, e.g. 0.5 × 800 − 20 =
        // 380; near zero progress it is pinned to the left edge.
        int offset = (int) (progressF * pbWidth - indicatorWidth);//指示器移动的左侧偏移量
        offset = offset > 0 ? offset : 0;//左侧偏移小于0，则固定为0
        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) mViewIndicator.getLayoutParams();
        indicatorParams.leftMargin = offset;
        mViewIndicator.setLayoutParams(indicatorParams);

        //设置文字
        int maxOffset = (int) (pbWidth - mTvProgressText.getPaint().measureText(mTvProgressText.getText().toString()));
        maxOffset = maxOffset > 0 ? maxOffset : 0;//文字最大偏移量
        offset = (int) (progressF * pbWidth - mTvProgressText.getPaint().measureText(mTvProgressText.getText().toString()) / 2);//文字移动的左侧偏移量
        offset = offset > 0 ? offset : 0;
        offset = offset <= maxOffset ? offset : maxOffset;
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTvProgressText.getLayoutParams();
        textParams.leftMargin = offset;
        mTvProgressText.setLayoutParams(textParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterReceiver();//移除广播接收器
    }

    /**
     * On the REFRESH_PROXY_HOME action, it reloads the first page of events.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == Consts.Actions.REFRESH_PROXY_HOME)//刷新赛事
                toRefresh();
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Actions.REFRESH_PROXY_HOME);
        // LocalBroadcastManager delivers only intents sent within this app process.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

}
