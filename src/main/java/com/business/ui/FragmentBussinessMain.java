/*
 * Shows a fishing spot's business dashboard: a header with cover, name, rating and collect count,
 * a grid of tool tiles, and up to five of the spot's published events. The presenter singleton's
 * getSpotTabInfo is requested when the view is built, each time the fragment becomes visible, and
 * on pull-to-refresh; the contract's view callbacks then fill the header and rebuild the event
 * rows. Tiles and rows navigate by calling start on the parent FragmentMain, so this fragment must
 * be hosted inside one; other tiles launch the scanner, a popup or a dialog.
 */
package com.business.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.business.R;
import com.business.contract.ContractBusinessMain;
import com.business.data.Entity4BuiessTab;
import com.business.presenter.PresenterBussinessMain;
import com.business.routerImp.RouterImp;
import com.heyongrui.network.service.ApiService;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.scan.CaptureActivity;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.TimeUtil;
import com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation;
import com.pelratra.sports.router.Service4Home;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import io.github.prototypez.appjoint.AppJoint;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

public class FragmentBussinessMain extends BaseFragment<PresenterBussinessMain> implements View.OnClickListener, ContractBusinessMain.View {


    private ImageView idSpotCover;
    private TextView idSpotName;
    private RatingBar ratingBar;
    private TextView idStartCount;
    private LinearLayout idChouhao;
    private LinearLayout idShouyu;
    private LinearLayout idKucun;
    private LinearLayout idDuihuan;
    private LinearLayout idChukujilu;
    private LinearLayout idTonghangfenxi;
    private LinearLayout idZhangmuguanli;
    private LinearLayout idDiaochagnqianbao;
    private Button idPublishEvent;
    private TextView idMoreEvnet;
    private LinearLayout idBottomLayout;
    private RecyclerView idSpotTabRecyclerView;
    private SmartRefreshLayout idSpotTabRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView idEventCover;
    private TextView idEventType;
    private TextView idEventTitle;
    private TextView idEventTime;
    private TextView idSpotCount;
    /**
     * Only ends the pull-to-refresh animation. The refresh listener posts what == 1 here after a
     * fixed delay, so the spinner stops two seconds after the pull whether or not the request has
     * returned. Returning false lets Handler fall through to its own handleMessage, which does
     * nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (message.what == 1) {
                idSpotTabRefreshLayout.finishRefresh(true);

            }
            return false;
        }
    });
    /**
     * Count title above the event list; ml is the placeholder layout shown instead of the list
     * when there are no events.
     */
    private TextView mid_had_event_count_title;
    private LinearLayout ml;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bussiness_main;
    }

    @Override
    protected PresenterBussinessMain setPresenter() {
        return PresenterBussinessMain.getInstance();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created before anything else, because setEventCount posts to mMHandler and may run once
        // the fetch at the end of this method returns.
        mMHandler = new MHandler(this);
        idSpotCover = mView.findViewById(R.id.id_spot_cover);
        idSpotName = mView.findViewById(R.id.id_spot_name);
        ratingBar = mView.findViewById(R.id.rating_bar);
        idStartCount = mView.findViewById(R.id.id_start_count);
        idChouhao = mView.findViewById(R.id.id_chouhao);
        idShouyu = mView.findViewById(R.id.id_shouyu);
        idKucun = mView.findViewById(R.id.id_kucun);
        idDuihuan = mView.findViewById(R.id.id_duihuan);
        idChukujilu = mView.findViewById(R.id.id_chukujilu);
        idTonghangfenxi = mView.findViewById(R.id.id_tonghangfenxi);
        idZhangmuguanli = mView.findViewById(R.id.id_zhangmuguanli);
        idDiaochagnqianbao = mView.findViewById(R.id.id_diaochagnqianbao);
        idPublishEvent = mView.findViewById(R.id.id_publish_event);
        idMoreEvnet = mView.findViewById(R.id.id_more_evnet);
        mid_had_event_count_title = mView.findViewById(R.id.id_had_event_count_title);
        idSpotTabRefreshLayout = mView.findViewById(R.id.id_spot_tab_refresh_layout);
        // Pull-to-refresh reissues the tab request and schedules the end of the refresh animation
        // 2000 ms later through mHandler, independently of the response.
        idSpotTabRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getSpotTabInfo();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 2000);
            }
        });
        ml = mView.findViewById(R.id.id_bottom_layout_include);
        idBottomLayout = mView.findViewById(R.id.id_bottom_layout);
        // Routes the ten tool tiles and buttons to this fragment's onClick, which dispatches on
        // view id.
        addOnClickListeners(this, idChouhao, idShouyu, idKucun, idDuihuan, idChukujilu, idTonghangfenxi, idZhangmuguanli, idDiaochagnqianbao, idPublishEvent, idMoreEvnet);
        mPresenter.getSpotTabInfo();


    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Fetching again on each visibility means that returning from a child screen, such as
        // after publishing an event or adding a pond, shows current data.
        mPresenter.getSpotTabInfo();

    }

    @Override
    public void setCover(String url) {
        // Rounds only the top corners with radius 20 and shows ic_placeholder until the image
        // loads.
        GlideUtil.loadRound(mActivity, url, idSpotCover, 20, RoundedCornersTransformation.CornerType.TOP, R.drawable.ic_placeholder);
    }

    @Override
    public void setName(String name) {
        idSpotName.setText(name);
    }

    @Override
    public void setStart(float star) {
        ratingBar.setRating(star);
    }

    @Override
    public void setEventCount(List<Entity4BuiessTab.DataBean.ListBean> list) {

        // Clears the rows from the previous call, so a repeated fetch replaces the list instead of
        // appending to it.
        idBottomLayout.removeAllViewsInLayout();
        // The title counts every entry in the list, not just the rows shown. MessageFormat groups
        // digits, so 1200 reads as 1,200 under a comma-grouping locale.
        mid_had_event_count_title.setText(MessageFormat.format("我的发布({0})", list.size()));
        // With no events the list is hidden but keeps its space (INVISIBLE), and the placeholder
        // ml is shown.
        if (list.size()==0){
            idBottomLayout.setVisibility(View.INVISIBLE);
            ml.setVisibility(View.VISIBLE);
        }else {
            ml.setVisibility(View.GONE);
            // Caps the rows at five: a list of 8 builds rows for indexes 0 to 4, and a list of 3
            // builds all three.
            int max = 5;
            if (list.size() < max) {
                max = list.size();
            }
            for (int i = 0; i < max; i++) {
                Entity4BuiessTab.DataBean.ListBean listBean = list.get(i);
                // A null entry is skipped but still uses up one of the five slots, so five entries
                // with one null yield four rows.
                if (listBean == null) {
                    continue;
                }
                // Final copies of the id and type, so the click listeners below can capture them.
                final int eventId;
                final int eventType;
                // Inflated without a parent; addView attaches it at the end of the loop.
                LinearLayout layout_event_item = (LinearLayout) View.inflate(mActivity, R.layout.layout_event_item, null);
                // idEventCover and the other event view fields are overwritten on every iteration,
                // so after the loop they refer to the last row only.
                idEventCover = layout_event_item.findViewById(R.id.id_event_cover);
                GlideUtil.loadImage(mActivity, listBean.getCoverImage(), idEventCover, GlideUtil.getDefaultDrable(mContext));

                idEventType = layout_event_item.findViewById(R.id.id_event_type);
                int type = listBean.getType();
                eventType = type;
                // A type equal to Consts.SPKeys.key_event_type_1 is labelled 活动 on orange; every
                // other value is labelled 赛事 on blue.
                if (type == Consts.SPKeys.key_event_type_1) {
                    idEventType.setText("活动");
                    idEventType.setBackgroundColor(getResources().getColor(R.color.orangeColor));
                } else {
                    idEventType.setText("赛事");
                    idEventType.setBackgroundColor(getResources().getColor(R.color.text_color_blue));
                }
                idEventTitle = layout_event_item.findViewById(R.id.id_event_title);
                idEventTitle.setText(listBean.getName());

                idEventTime = layout_event_item.findViewById(R.id.id_event_time);
                // The start time is taken as milliseconds and formatted down to the minute.
                idEventTime.setText(TimeUtil.msToString(listBean.getStartTime(), "yyyy年MM月dd日 HH时mm分"));

                idSpotCount = layout_event_item.findViewById(R.id.id_spot_count);
                // Shows enrolled over capacity: 12 enrolled of 30 places reads 12/30.
                idSpotCount.setText(listBean.getEnrollCount() + "/" + listBean.getPeopleNumber());
                int id = listBean.getId();
                eventId = id;
                // The inner id_one_layout opens the H5 activity-details page, whose URL is the
                // base with the id appended; id 42 appends 42. Taps anywhere else on the row reach
                // the outer listener below.
                layout_event_item.findViewById(R.id.id_one_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_business_activeDetails + eventId), 1);
                    }
                });
                // Outside id_one_layout, the row opens the native event screen from the
                // Service4Home service, passing the id as a string together with the type.
                layout_event_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FragmentMain) getParentFragment()).start(AppJoint.service(Service4Home.class).goToEventFragment(eventId + "", eventType), 2);
                    }
                });
                idBottomLayout.addView(layout_event_item);
            }

            // Shown again after the rows are added, undoing the INVISIBLE set by an earlier empty
            // list.
            idBottomLayout.setVisibility(View.VISIBLE);
            // Posts what == 1 so refresh runs on a later loop pass, after the new rows are
            // attached; the handler does not read the string payload.
            mMHandler.sendMessage(1, "");
        }


    }

    public void refresh() {


        idBottomLayout.invalidate();

    }

    /**
     * Static, and holds the fragment through a WeakReference, so queued messages do not keep the
     * fragment strongly reachable.
     */
    private static class MHandler extends Handler {
        private WeakReference<FragmentBussinessMain> mRef;

        public MHandler(FragmentBussinessMain activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentBussinessMain activity = mRef.get();
            if (msg.what == 1) {
                activity.refresh();
            }
        }

        /**
         * Convenience overload that takes a pooled Message from Message.obtain and fills in what
         * and obj.
         */
        public void sendMessage(int what, String s) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = s;
            sendMessage(msg);
        }
    }

    private MHandler mMHandler;

    @Override
    public void setCollectNum(int collectNum) {
        idStartCount.setText(collectNum + "人收藏");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each branch opens an H5 page that Server.mRoute4H5 builds for a base URL, starts a
        // native fragment, or, for 账目管理, only shows a toast. All navigation goes through the
        // parent FragmentMain.start.
        if (i == R.id.id_chouhao) {
            //抽号
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_chouhao), 1);

        } else if (i == R.id.id_shouyu) {
            //收鱼
            PermissionUtils.permission("android.permission-group.CAMERA"
                    , "android.permission-group.STORAGE")
                    .callback(new PermissionUtils.FullCallback() {
                        // 收鱼 first requests the camera and storage permission groups; the scanner
                        // opens only once they are granted, and a denial does nothing.
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Intent xx = new Intent();
                            xx.setClass(getActivity(), CaptureActivity.class);
                            xx.putExtra("key_scan_from", CaptureActivity.SCAN_FROM_RECEIVE_FISH);

                            startActivity(xx);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever,
                                             List<String> permissionsDenied) {

                        }
                    })
                    .request();
        } else if (i == R.id.id_kucun) {
            //库存管理
            ((FragmentMain) getParentFragment()).start(new FragmentListStock());

        } else if (i == R.id.id_duihuan) {
            //兑换
            ((FragmentMain) getParentFragment()).start(new FragmentListCurrencyOrder(), 2);

        } else if (i == R.id.id_chukujilu) {
            //出库记录
            ((FragmentMain) getParentFragment()).start(new FragmentListCurrencyedList(), 2);

        } else if (i == R.id.id_tonghangfenxi) {
            //同行分析
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_business_tonghangfenxi), 1);

        } else if (i == R.id.id_zhangmuguanli) {
            //账目管理
            ToastUtils.showLongToast(mActivity, "敬请期待");

        } else if (i == R.id.id_diaochagnqianbao) {
            //钓场钱包
            ((FragmentMain) getParentFragment()).start(RouterImp.mMineRouter.newWalletFragment(), 2);

        } else if (i == R.id.id_publish_event) {

            //发布赛事或活动
            //首先判断用户是否添加了钓坑
            List currentUserPondList = AppData.getInstance().getCurrentUserPondList(mActivity);
            // Publishing needs at least one pond in AppData's pond list for the current user; a
            // null or empty list leads to the add-pond dialog instead.
            if (currentUserPondList != null && currentUserPondList.size() > 0) {
                // Pop-up sheet with three items: publish activity, publish match, and a cancel
                // item with no action.
                PopWindow mPopWindow = new PopWindow.Builder(mActivity)
                        .setStyle(PopWindow.PopWindowStyle.PopUp)
                        .addItemAction(new PopItemAction("发布活动", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                            @Override
                            public void onClick() {
                                RouterImp.mMatchRouter.startPublishActive(mActivity);
                            }
                        }))
                        .addItemAction(new PopItemAction("发布赛事", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                            @Override
                            public void onClick() {

                                RouterImp.mMatchRouter.startPublishMatch(mActivity);
                            }
                        }))
                        .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                        .create();
                mPopWindow.show();
            } else {
                // The positive button opens the add-pond screen from the mine service; 稍后 only
                // dismisses the dialog.
                new AlertDialog.Builder(mActivity).setMessage("请先添加钓坑").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //去添加钓坑

                        ((FragmentMain) getParentFragment()).start(RouterImp.mMineRouter.toAddPond(), 2);

                    }
                }).setNegativeButton("稍后", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }

        } else if (i == R.id.id_more_evnet) {
            //更多发布
            ((FragmentMain) getParentFragment()).start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_more), 1);

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void setAttestation(int attestation) {

    }

}
