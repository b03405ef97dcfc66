/*
 * Hosts the single root FragmentMain and runs two startup jobs: an app upgrade check and a
 * listener for login-expiry bus events. init loads the fragment, subscribes to RxBus, then asks
 * PresenterMain for version data. The presenter calls back handleUpgradeDelay, which waits 500 ms
 * before handleUpgrade compares the server version code with the installed one. It then shows a
 * forced or optional update dialog, or records that no update exists. The preference keys
 * isHasNewVersion and UPDATETIME and the static ConstsUpgrade switches are the state this flow
 * writes.
 */
package com.dalteren.fishing.main.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.base.BaseActivity;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.rxbus.RxBus;
import com.pelratra.sports.common.rxbus.RxBusEvent;
import com.pelratra.sports.common.rxbus.RxBusScheduler;
import com.pelratra.sports.common.utils.DateFormatUtil;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.versionupdate.ConstsUpgrade;
import com.pelratra.sports.common.versionupdate.IsServiceWork;
import com.pelratra.sports.common.versionupdate.NewDownAppService;
import com.pelratra.sports.common.versionupdate.VersionUpdateDialogUtils;
import com.umeng.analytics.MobclickAgent;
import com.dalteren.fishing.main.R;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.List;

public class ActivityMain extends BaseActivity<ContractMain.Presenter>
        implements ContractMain.View {

    private FragmentMain mFragmentMain;

    // 最外层的一级Fragment集合
    private LinkedHashMap<Integer, BaseFragment> mRootFragmentMap = new LinkedHashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // FragmentMain is loaded only when the fragment manager holds none, so a recreated
        // activity keeps the restored instance instead of stacking a second one; in that case
        // mFragmentMain stays null.
        if (findFragment(FragmentMain.class) == null) {
            mFragmentMain = FragmentMain.newInstance();
            loadRootFragment(R.id.content_fragment, mFragmentMain);
        }
        initBusEvent();
        // The version request goes out after the bus subscription is in place; its answer comes
        // back later through handleUpgradeDelay.
        checkUpgrade();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 检查app更新
     */
    private void checkUpgrade() {
        // The only query parameter sent with the version request is osType with value 1.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("osType", 1);
        mPresenter.getVersion(map);
    }

    /**
     * 延时提示升级
     * @param versionEntity     升级实体
     */
    @Override
    public void handleUpgradeDelay(final VersionEntity versionEntity) {
        // Defers handleUpgrade by 500 ms with a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                handleUpgrade(versionEntity);
            }
        }, 500);
    }

    @Override
    public void handleUpgrade(VersionEntity versionEntity) {
        // A null entity ends the check without touching the isHasNewVersion flag.
        if (null == versionEntity) {
            return;
        }
        // versionCode arrives as a string and must parse as a decimal int, because it is compared
        // numerically with the installed code below.
        int version = Integer.parseInt(versionEntity.getVersionCode());
        String updateType = versionEntity.getUpdateType();
        String url = versionEntity.getUrl();
        List<String> infoList = versionEntity.getInfos();
        StringBuilder infoStr = new StringBuilder();
        // Each info line is followed by a newline, so items "a" and "b" give the dialog text
        // "a\nb\n".
        for (String item : infoList) {
            infoStr.append(item).append("\n");
        }
        String versionName = StringUtil.getNoNullStr(versionEntity.getVersionName());                        //版本名称
        // Adds a v prefix when missing: "2.1" becomes "v2.1", while "V2.1" is left as it is.
        if (!versionName.startsWith("v") && !versionName.startsWith("V")) {
            versionName = "v" + versionName;
        }
        //判断用户是否点了下载之后进入到后台 -- 下载服务是否正在运行
        if (IsServiceWork.ServiceWork(this, NewDownAppService.class.getName())) {
            ToastUtils.showShortToast(this, "正在下载");
        } else {
            //判断服务端版本的version 大于 本地的version
            if (version > Integer.valueOf(AppUtils.getAppVersionCode())) {
                // updateType "1" selects the forced dialog, whose last showDialog argument is
                // true; any other value, null included, takes the optional path.
                if ("1".equals(updateType)) {                                                               //强制更新
                    MUtils.SPAppData.put("isHasNewVersion", true);
                    //判断手机是否安装有SD卡
                    boolean IsCanUseSdCard = VersionUpdateDialogUtils.IsCanUseSdCard();
                    if (IsCanUseSdCard) {//判断SD卡是否可用
                        // Both ConstsUpgrade switches are set before the forced dialog opens;
                        // without usable external storage, only a toast is shown.
                        ConstsUpgrade.isDownApp = true;
                        ConstsUpgrade.isStopDownApp = true;
                        VersionUpdateDialogUtils.showDialog(this, url, infoStr.toString(), versionName, true);
                    } else {
                        ToastUtils.showShortToast(this, "您还没有sd卡，请先安装sd卡");
                    }

                } else {                                                                                   //提醒更新 用户选择是否需要继续
                    MUtils.SPAppData.put("isHasNewVersion", true);
                    String time = MUtils.SPAppData.getString("UPDATETIME", "");                                    //保存的时间
                    long days = VersionUpdateDialogUtils.getTimeByType(time, 0);            //时间差
                    // With less than one day since the stored prompt time, the method returns
                    // early, so the optional dialog appears at most once a day.
                    if (days < 1) {                                                                        //提醒间隔时间不足一天 直接返回
                        return;
                    }
                    VersionUpdateDialogUtils.showDialog(this, url, infoStr.toString(), versionName, false);
                    // The prompt date is saved as yyyyMMdd right after the dialog is shown,
                    // whatever the user chooses, which restarts the one-day wait.
                    String timeDis = DateFormatUtil.INSTANCE.format(System.currentTimeMillis(), "yyyyMMdd");
                    MUtils.SPAppData.put("UPDATETIME", timeDis);
                }

            } else {//没有新版本
                // Set to false whenever the server code is not higher, so a true left by an
                // earlier check is overwritten.
                MUtils.SPAppData.put("isHasNewVersion", false);
            }
        }
    }

    @Override
    protected ContractMain.Presenter setPresenter() {
        return new PresenterMain();
    }

    @Override
    protected void initImmersionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The status bar stays visible, tinted in the main blue, and the layout fits system
        // windows.
        ImmersionBar.with(this)
                .fullScreen(false)
                .fitsSystemWindows(true)// 解决状态栏与布局重叠的问题
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .statusBarColor(R.color.color_main_blue)
                .init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 消息监听
     */
    private void initBusEvent() {
        // Receives every RxBus event on the scheduler registered as main_thread.
        RxBus.getDefault()
                .getObservable()
                .observeOn(RxBusScheduler.getScheduler("main_thread"))
                .subscribe(new Consumer<RxBusEvent>() {

                    @Override
                    public void accept(RxBusEvent o) throws Exception {
                        // The payload is cast to String, and only the exact value key_go_to_login
                        // reacts; empty or other strings are ignored.
                        String event = (String) o.getObj();
                        if (!TextUtils.isEmpty(event) && event.equals("key_go_to_login")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AlertDialog.Builder(ActivityMain.this)
                                            .setMessage("您的登录信息已经过期，请重新登录")
                                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Confirming wipes the shared preferences and app
                                                    // data, blanks the saved token, then restarts the
                                                    // app through Server.mApp.
                                                    AppData.getInstance().getSpUtils().clear();
                                                    AppData.getInstance().clearAppData(ActivityMain.this);
                                                    AppData.getInstance().saveToken("");
                                                    Server.mApp.restart();
                                                }
                                            })
                                            .show();
                                }
                            });
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
