package com.pelratra.sports.common.versionupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelratra.sports.common.assist.Consts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The new-version dialog: "update" downloads and installs the new app through NewDownAppService.
 * A forced update can't be put off: its dialog stays and shows the download; a reminder can be
 * put off with "later".
 */
public class VersionUpdateDialogUtils {

    /**
     * Where the app is downloaded, relative to the external storage root as NewDownAppService takes
     * it: the folder of ConstsUpgrade.SDCardFilePath, the app's own, which needs no storage
     * permission.
     */
    private static final String DOWN_PATH = "Android/data/com.dalteren.fishing/download";

    public static void showDialog(final Activity activity, final String url, String info, String versionName, final boolean forced) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(info)
                .setCancelable(!forced)
                .setPositiveButton("立即更新", null);
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forced);
        dialog.show();
        final Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forced) {
                    showProgress(dialog, update);
                } else {
                    dialog.dismiss();
                }
                Intent intent = new Intent(activity, NewDownAppService.class);
                intent.putExtra("downPath", DOWN_PATH);
                intent.putExtra("url", url);
                intent.putExtra("update_force", forced);
                activity.startService(intent);
            }
        });
    }

    /**
     * Shows the download's state on the update button of the forced dialog; the button can be
     * pressed again once the download has ended.
     */
    private static void showProgress(AlertDialog dialog, final Button update) {
        update.setEnabled(false);
        update.setText("等待下载...");
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(dialog.getContext().getApplicationContext());
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra("upgrade_down_status", 0);
                if (status == NewDownAppService.DownStatus.LOADING) {
                    int size = intent.getIntExtra("upgrade_down_size", 0);
                    int all = intent.getIntExtra("upgrade_app_size", 0);
                    update.setText(ConstsUpgrade.DownTag + (all > 0 ? " " + (int) (size * 100L / all) + "%" : ""));
                } else if (status == NewDownAppService.DownStatus.FAILURE) {
                    manager.unregisterReceiver(this);
                    update.setEnabled(true);
                    update.setText("下载失败，重新下载");
                } else if (status == NewDownAppService.DownStatus.SUCCESS) {
                    manager.unregisterReceiver(this);
                    update.setEnabled(true);
                    update.setText("立即更新");
                } else {
                    update.setText(ConstsUpgrade.DownTag);
                }
            }
        };
        manager.registerReceiver(receiver, new IntentFilter(Consts.Actions.DOWNLOADING_APP));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                manager.unregisterReceiver(receiver);
            }
        });
    }

    /**
     * Whether the external storage the download goes to is there and writable.
     */
    public static boolean IsCanUseSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The time from the start of the day yyyyMMdd to now in whole days (type 0, the one the app
     * asks for). A day that can't be read (none stored yet) gives Long.MAX_VALUE.
     */
    public static long getTimeByType(String yyyyMMdd, int type) {
        Date day;
        try {
            day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(yyyyMMdd);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
        return (System.currentTimeMillis() - day.getTime()) / (24 * 60 * 60 * 1000L);
    }
}
