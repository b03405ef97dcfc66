/*
 * Shows the user's points page inside a parent FragmentMain and sends users who are not logged in
 * to the "mine" tab. Each time the page becomes visible with a login value present, it asks the
 * presenter for point info and banner images. The presenter answers through setPoint, setHadSign
 * and setBannar, which fill the count text and an auto-playing image banner. Pull-to-refresh asks
 * for point info again and stops the spinner through a delayed handler message. Taps on the tiles
 * open the points market, match or web-page fragments, mostly through the parent's fragment stack.
 */
package com.fendaro.points_market.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractFragmentPoint;
import com.fendaro.points_market.presenter.PresenterFragmentPoint;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GlideUtil;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;

public class FragmentPoint extends BaseFragment<PresenterFragmentPoint> implements ContractFragmentPoint.View, View.OnClickListener {

    private ImageView icJfcj;
    private ImageView idDjkt;
    private ImageView idSsbm;
    private ImageView idPointMarket;
    private SmartRefreshLayout idPointTabRefreshLayout;
    private LinearLayout idTopLayout;
    private LinearLayout idPointBack;
    private TextView idTitle;
    private TextView idPointCount;

    private Banner mBanner;


    /**
     * 今天是否签到过了
     */
    private boolean mHadSign = false;

    @Override
    protected PresenterFragmentPoint setPresenter() {
        return PresenterFragmentPoint.getInstance();
    }

    /**
     * Factory that returns a fresh FragmentPoint typed as the common base fragment.
     */
    public static BaseFragment newInstent()
    {
        return new FragmentPoint();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_point;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The ids must exist in layout_point; any missing one leaves its field null and breaks the
        // listeners and callbacks that use it.
        idPointTabRefreshLayout = mView.findViewById(R.id.id_point_tab_refresh_layout);
        idTopLayout = mView.findViewById(R.id.id_top_layout);
        idPointBack = mView.findViewById(R.id.id_point_back);
        idTitle = mView.findViewById(R.id.id_title);
        idPointCount = mView.findViewById(R.id.id_point_count);
        idDayTenLayout = mView.findViewById(R.id.id_day_ten_layout);
        icJfcj = mView.findViewById(R.id.ic_jfcj);
        idPointMarket = mView.findViewById(R.id.id_point_market);
        idSsbm = mView.findViewById(R.id.id_ssbm);
        idDjkt = mView.findViewById(R.id.id_djkt);
        mBanner = mView.findViewById(R.id.id_banner_in_point);

        //给某个view添加是点击事件
        addOnClickListeners(this,idSsbm,idDjkt,idPointMarket,icJfcj,idPointCount);

        // A refresh re-requests only the point info, not the banner, and schedules message 1 so
        // the spinner stops after two seconds.
        idPointTabRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getPointInfo();
                Message message = new Message();
                message.what = 1;
                // The spinner is ended by this timer, not by the presenter's reply, so it stops
                // after 2000 ms even if the reply comes earlier, later or never.
                mHandler.sendMessageDelayed(message, 2000l);
            }
        });
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment, so
     * finishRefresh runs on that thread; returning false lets the message fall through to the
     * handler's default handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                idPointTabRefreshLayout.finishRefresh(true);
            }
            return false;
        }
    });

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // A null or empty login value counts as logged out; this branch requires the parent to be
        // a FragmentMain, because the cast fails otherwise.
        if(TextUtils.isEmpty(AppData.getInstance().getLogided())==true)
        {
            ((FragmentMain) getParentFragment()).changeToMine();
            ((FragmentMain) getParentFragment()).selectedTab(R.id.nav_my);
        }else
        {
            // Both requests run on every visibility change, so returning to this tab reloads the
            // count and the banner.
            mPresenter.getPointInfo();
            mPresenter.getBanner();
        }


    }

    private LinearLayout idDayTenLayout;
    @Override
    public void onClick(View view) {

        // Dispatches on the view id of the tapped tile.
        int id = view.getId();
        if (id == R.id.ic_jfcj) {
            ToastUtils.showLongToast(mActivity, "敬请期待");
        } else if (id == R.id.id_point_market) {
            // Standalone, the market is started on this fragment's own stack; inside FragmentMain,
            // it goes through the parent. Both paths use SINGLETASK.
            if (getParentFragment() == null) {
                start(new FragmentPointMarket0326(), ISupportFragment.SINGLETASK);
            } else {
                ((FragmentMain) getParentFragment()).start((new FragmentPointMarket0326()), ISupportFragment.SINGLETASK);
            }
        } else if (id == R.id.id_ssbm) {
            ((FragmentMain) getParentFragment()).start((Server.mRouter4Match.newFragmentMatchMain()));
        } else if (id == R.id.id_djkt) {
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_fishingClassroom), ISupportFragment.SINGLETOP);
        } else if (id == R.id.id_go_to_sign) {
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_Signin), ISupportFragment.SINGLETOP);
        } else if (id == R.id.id_point_count) {
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_business_reward_score_log), ISupportFragment.SINGLETOP);
        }


    }

    @Override
    public void setDay(int day) {
    }

    @Override
    public void setPoint(int point) {
        // Concatenating with an empty string gives the plain decimal form, for example 120 becomes
        // "120".
        idPointCount.setText(point+"");
    }

    @Override
    public void setHadSign(boolean hadSign) {
        // A false value is ignored, so a later false reply cannot clear an earlier true one.
        if(hadSign) {
            mHadSign = hadSign;
        }
    }

    @Override
    public void setBannar(final ArrayList<String> arrayList) {

        // A null or empty list leaves the banner as it was. With, for example, three addresses,
        // all three pages stay in memory and rotate every 3000 ms.
        if(arrayList!=null &&arrayList.size()>0) {
            mBanner.setBannerTitles(arrayList)
                    .setOffscreenPageLimit(arrayList.size())
                    .setPages(arrayList, new CustomViewHolder())
                    .setAutoPlay(true)
                    .setDelayTime(3000)
                    .start();
        }


    }

    /**
     * Builds one full-size ImageView per banner page; FIT_XY stretches each image to fill the
     * page, ignoring its aspect ratio.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(lp);
            photoIv.setScaleType(ImageView.ScaleType.FIT_XY);

            return  photoIv;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            GlideUtil.loadImage(context,data,photoIv,null);
        }
    }
}
