/*
 * Acts as a start screen that asks for location, storage and camera permissions before anything
 * else happens. If they are granted, it waits one second, opens the home module through
 * Server.mService4Home and closes itself; if they are denied, it just closes. The one-second timer
 * is held by rxManager, which onDestroy clears. The back key is swallowed so the user cannot leave
 * during this wait.
 */
package com.dalteren.fishing;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.assist.RxManager;
import com.pelratra.sports.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.dalteren.fishing.main.server.Server;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActivityMain
        extends BaseActivity
{
    private ImageView ivWelcome;
    private RxManager rxManager;
    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume report to MobclickAgent is paired with the onPause report below, so page
        // time is tracked per visit.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
    @Override
    protected void initImmersionBar() {
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        rxManager = new RxManager();
        // Registers this activity with the shared AppManager list of open activities.
        AppManager.getInstance().addActivity(this);
        // onGranted is the only path that goes on to the home module, and onDenied finishes
        // without opening it.
        PermissionUtils.permission(PermissionConstants.LOCATION, PermissionConstants.STORAGE, PermissionConstants.CAMERA)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        startMainActivity();
                    }
                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        finish();
                    }
                })
                .request();
    }
    
    private void startMainActivity() {
        // The 1000 ms delay runs off the main thread, and observeOn moves the callback back to it,
        // because starting an activity and calling finish must happen on the UI thread.
        rxManager.add(Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> startAnim()
                        , Throwable::printStackTrace));
    }
    private void startAnim() {
        Server.mService4Home.startActivityOfModule_home(this);
        // Finishing after starting home removes this screen from the back stack.
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the user cannot dismiss the screen while the
        // permission request or timer is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        // The null check covers an onDestroy that comes before init has created rxManager.
        if (rxManager != null){
            rxManager.clear();
        }
        super.onDestroy();
    }
}
