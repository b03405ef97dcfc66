/*
 * Application setup that starts, in onCreate, crash reporting, location, map coordinates,
 * analytics, city and province data, WeChat registration and a listener for the SDK key-check
 * broadcasts. It also starts a repeating one-minute Handler task that refreshes user info while a
 * login value is stored. The static instance and the shared LocationService are reached through
 * getInstance and getLocationService. Every lifecycle callback is passed on to AppJoint after the
 * superclass call, so modules see the same events as the application.
 */
package com.dalteren.fishing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.LogUtils;
import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.citypicker.utils.CityListLoader;
import com.pelratra.sports.common.utils.UtilsGson;
import com.pelratra.sports.common.weixin.WXApiUtil;
import com.module.p_c_a_select.Util4PCA;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.dalteren.fishing.main.server.Server;
import com.dalteren.fishing.server.baidumap.LocationService;
import com.dalteren.fishing.server.baidumap.ServerLocal;

import io.github.prototypez.appjoint.AppJoint;

public class App
        extends BaseApplication
{
    public LocationService locationService;
    public Vibrator        mVibrator;
    private static App instance;
    /**
     * Heartbeat period in milliseconds: 1000 * 60 = 60000, one minute between token checks.
     */
    private long RESTART_HEART_BEAT_RATE=1000*60;
    private SDKReceiver mReceiver;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns a value to any code that runs later in this method.
        instance = this;
        /**
         * 初始化 Bugly 崩溃上报
         */
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        /***
         * 初始化定位sdk，建议在Application中创建
         */
        SDKInitializer.initialize(getApplicationContext());
        // Map coordinates use GCJ02, which matches the "gcj02" type that getLocationService sets
        // on the location options.
        SDKInitializer.setCoordType(CoordType.GCJ02);
        UtilsGson.init();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //设置为自动模式，统计应用内SDK集成的页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        startService(new Intent(this, ServerLocal.class));
        // Schedules only the first check, one minute from now; the runnable then schedules itself
        // again.
        autoCheckLogin();
        /**
         * 设置组件化的Log开关
         * 参数: boolean 默认为false，如需查看LOG设置为true
         */
        UMConfigure.setLogEnabled(true);
        //预加载城市数据
        CityListLoader.getInstance().loadCityData(getApplicationContext());
        Util4PCA.getInstance().loadProvinceData(getApplicationContext());
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        // The filter actions are the exact strings that SDKReceiver compares against, so both
        // lists must change together.
        registerReceiver(mReceiver, iFilter);
        WXApiUtil.regToWx(this);
        AppJoint.get().onCreate();
    }
    public static App getInstance() {
        return instance;
    }
    public LocationService getLocationService() {
        // Double-checked creation in case locationService is null, although onCreate normally sets
        // it already.
        if (locationService == null) {
            synchronized (AppManager.class) {
                if (locationService == null) {
                    locationService = new LocationService(this);
                }
            }
        }
        // The default option is fetched and changed on every call, so each caller gets
        // battery-saving mode and gcj02 coordinates, whatever options were set before.
        LocationClientOption mOption = locationService.getDefaultLocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，默认高精度
        mOption.setCoorType("gcj02");//可选，设置返回经纬度坐标类型，默认gcj02
        locationService.setLocationOption(mOption);
        return locationService;
    }
    private Handler mWatchBackServiceHandler = new Handler();
    private void autoCheckLogin() {
        mWatchBackServiceHandler.postDelayed(mCheckTokenPassRunnable,RESTART_HEART_BEAT_RATE);
    }
    // WatchBackServerHandler的runnable
    private Runnable mCheckTokenPassRunnable = new Runnable() {
        //定时任务要做的事情
        @Override
        public void run() {
            LogUtils.e("===check token=== ");
            // User info is fetched only when AppData holds a non-empty login value; otherwise this
            // tick does nothing except schedule the next one.
            if(!TextUtils.isEmpty(AppData.getInstance().getLogided())){
                Server.mServer4Mine.getUserInfo();
            }
            // Scheduling again at the end of run keeps the check repeating every 60000 ms for as
            // long as the process lives.
            mWatchBackServiceHandler.postDelayed(this,RESTART_HEART_BEAT_RATE);
        }
    };
    public void restartApp() {
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        // The activity is started from the application context, which has no task of its own, so
        // NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // AppJoint receives the base context right after the superclass attaches it, before
        // onCreate runs.
        AppJoint.get().attachBaseContext(base);
    }
    
    /*
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // A missing action is ignored, which also keeps the equals calls below from throwing
            // on null.
            if (TextUtils.isEmpty(s)) {return;}
            if (s.equals("permission check error")) {
                
                // The error code falls back to 0 when the intent carries no "error_code" extra.
                LogUtils.e("key 验证出错! 错误码 :" + intent.getIntExtra("error_code", 0)
                        + " ; 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s
                    .equals("permission check ok")) {
                LogUtils.e("key 验证成功! 功能可以正常使用");
                
            } else if (s.equals("network error")) {
                LogUtils.e("网络出错");
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppJoint.get().onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppJoint.get().onLowMemory();
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        AppJoint.get().onTerminate();
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppJoint.get().onTrimMemory(level);
    }
    
}
