/*
 * Background service that downloads an APK, shows its progress in a notification and opens the
 * installer when it finishes. onStartCommand reads the intent extras and starts a worker thread.
 * The worker probes Content-Length, runs FileUtil.downFile1 and posts WAITING, LOADING, FAILURE or
 * SUCCESS messages to MHandler. The handler runs on the thread that created it; it sets
 * ConstsUpgrade.DownTag, calls sendNotify and broadcasts the sizes and status locally. sendNotify
 * removes the notification and stops the service on FAILURE or SUCCESS, and on SUCCESS it first
 * launches the package installer.
 */
package com.pelratra.sports.common.versionupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.pelratra.sports.common.R;
import com.pelratra.sports.common.assist.Consts;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class NewDownAppService extends Service {

    /**
     * Used both when the channel is created on Android O and later and by the notification
     * builder, so the two must stay the same.
     */
    private static final String CHANNEL_ID = "com.dalteren.fishing.downloadApp";
    private static final String CHANNEL_NAME = "下载应用";
    // app下载存放地址
    private String mFilePath;
    // app名字
    private String mAppName;
    // app 下载地址
    private String mUrl;
    // app 大小
    private int appSize = 100;
    private PendingIntent updatePendingIntent = null;
    /**
     * Stays null until the first sendNotify; that null is what makes sendNotify create the
     * builder.
     */
    Notification notification = null;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    RemoteViews remoteViews;
    private MHandler mHandler;
    private Thread downThread;
    //是否强制更新，如果不强制更新，则取消下载按钮要显示
    private boolean mIsForceUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service that the system restarts can receive a null intent; with no URL
        // there is nothing to download, so the service stops.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A new handler is created for each start, on the main thread that runs onStartCommand;
        // this start's worker posts to it.
        mHandler = new MHandler(this);
        mFilePath = intent.getStringExtra("downPath");
        mUrl = intent.getStringExtra("url");
        mIsForceUpdate = intent.getBooleanExtra("update_force", true);
        // The file name is the last URL segment: a URL ending in /dl/app.apk saves as app.apk.
        mAppName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Android O and later require a channel; IMPORTANCE_LOW and a null sound keep the repeated
        // progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null,null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        ToastUtils.showShort("开始下载");
        DownloadFile downloadFile = new DownloadFile();
        downThread = new Thread(downloadFile);
        downThread.start();
        return START_STICKY;
    }

    class DownloadFile implements Runnable {

        @Override
        public void run() {
            // Shows the waiting state before any size is known.
            mHandler.sendMessage(1, 100, DownStatus.WAITING);
            HttpURLConnection URLconnection = null;
            try {
                URL url = new URL(mUrl);
                URLconnection = (HttpURLConnection) url.openConnection();
                // Asks for an uncompressed transfer, so Content-Length gives the file's real byte
                // count.
                URLconnection.setRequestProperty("Accept-Encoding", "identity");
                // Despite its name, this holds the content length, which is -1 when unknown.
                int responseCode = URLconnection.getContentLength();
                System.out.println("length="+responseCode);
                appSize = responseCode;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (URLconnection != null) {
                    URLconnection.disconnect();
                }
            }
            // An exception leaves appSize unchanged (100 on a first run), so the download goes
            // ahead; only a reported length of zero or less stops it here.
            if(appSize <= 0){
                mHandler.sendMessage(0, 100, DownStatus.FAILURE);
                stopSelf();
                return;
            }
            FileUtil fileUtil = new FileUtil(true);
            fileUtil.setOnDownSizeListener(new FileUtil.Send() {
                @Override
                public void sendSize(int downSize, int totalSize) {
                    // totalSize comes from downFile1's own connection; storing it means the later
                    // SUCCESS or FAILURE message carries the same total.
                    appSize = totalSize;
                    mHandler.sendMessage(downSize, appSize, DownStatus.LOADING);
                }
            });
            // Saves to mFilePath/mAppName under the external root; the SUCCESS branch of
            // sendNotify rebuilds this same path to find the file, so the two must stay in step.
            int progress = fileUtil.downFile1(mUrl, mFilePath + "/", mAppName, NewDownAppService.this);
            // downFile1 returns only 0 or -1.
            if(progress == -1){
                mHandler.sendMessage(0, appSize, DownStatus.FAILURE);
            }else if(progress == 0){
                mHandler.sendMessage(appSize, appSize, DownStatus.SUCCESS);
            }
        }
    }

    /**
     * These codes are Message.what values and the broadcast's status extra; getStatusText returns
     * "" for any other value.
     */
    public static class DownStatus{
        public static final int WAITING = 11;
        public static final int LOADING = 12;
        public static final int FAILURE = 14;
        public static final int SUCCESS = 16;
        public static String getStatusText(int status){
            String text = "";
            switch (status){
                case WAITING:
                    text = "等待下载...";
                    break;
                case LOADING:
                    text = "下载中";
                    break;
                case FAILURE:
                    text = "下载失败";
                    break;
                case SUCCESS:
                    text = "下载完成";
                    break;
            }
            return text;
    }}

    private void sendNotify(int progress, int appSize,int status) {
        // The builder is made once and reused, while the RemoteViews are rebuilt on every call.
        if(notification == null){
            builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis()).setContentTitle("钓鱼排行榜").setAutoCancel(true).setContentText("版本更新");
            builder.setOnlyAlertOnce(true);
        }
        // A fresh view each time means text and colours from an earlier status are not carried
        // over; a FAILURE view, for example, shows only the failure text.
        remoteViews = new RemoteViews(getPackageName(), R.layout.out_notification_progress);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        builder.setContent(remoteViews);
        notification = builder.build();
        notification.flags = 0x00000002;
        // Both values are scaled to KB: 5242880 of 1048576 bytes gives a bar with max 5120 at
        // 1024.
        remoteViews.setProgressBar(R.id.pb, appSize/1024, progress/1024, false);
        switch (status){
            case DownStatus.WAITING:
                String textWaiting = DownStatus.getStatusText(status);
                remoteViews.setTextViewText(R.id.tv_download_size, textWaiting);
                remoteViews.setTextViewText(R.id.tv_download_percent, "钓鱼排行榜");
                remoteViews.setTextColor(R.id.tv_download_percent, Color.parseColor("#999999"));
                break;
            case DownStatus.LOADING:
                // For example, 1048576 / 5242880 = 0.2, which is shown as "20.00%".
                double d = progress*1.0f / appSize;
                DecimalFormat df1 = new DecimalFormat("0.00%");
                String s = "已下载  " + df1.format(d);
                String sizeStr = Formatter.formatFileSize(getApplicationContext(), progress);
                String allSizeStr = Formatter.formatFileSize(getApplicationContext(), appSize);
                remoteViews.setTextViewText(R.id.tv_download_size, sizeStr + " / " + allSizeStr);
                remoteViews.setTextViewText(R.id.tv_download_percent, s);
                break;
            case DownStatus.FAILURE:
                String textFailure = DownStatus.getStatusText(status);
                remoteViews.setTextViewText(R.id.tv_download_percent, textFailure);
                remoteViews.setTextColor(R.id.tv_download_percent, Color.RED);
                break;
            case DownStatus.SUCCESS:
                String textSuccess = DownStatus.getStatusText(status);
                String sizeStrSuccess = Formatter.formatFileSize(getApplicationContext(), progress);
                String allSizeStrSuccess = Formatter.formatFileSize(getApplicationContext(), appSize);
                remoteViews.setTextViewText(R.id.tv_download_size, sizeStrSuccess + " / " + allSizeStrSuccess);
                remoteViews.setTextViewText(R.id.tv_download_percent, textSuccess);
                break;
        }

        // Fixed id 1, so each call replaces the previous notification and cancel(1) removes it.
        notificationManager.notify(1, notification);

        if(status == DownStatus.SUCCESS){
            File file = new File(Environment.getExternalStorageDirectory() + "/" + mFilePath + "/" + mAppName);
            FileInputStream fis = null;
            try{
                if (file.exists()) {
                    fis = new FileInputStream(file);
                    //得到文件大小
                    fis.available();
                }else{
                    System.out.println("文件夹不存在");
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.e("获取文件大小", "获取失败!");
            }finally{
                try {
                    if(fis != null){
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // NEW_TASK is required to start an activity from a service context.
            Intent p = new Intent(Intent.ACTION_VIEW);
            p.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            //声明uri
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                //android 7.0
                p.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(NewDownAppService.this, "com.dalteren.fishing.fileprovider", file);
            }else {
                data = Uri.fromFile(file);
            }
            p.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(p);
            // The notification is removed and the service stops after the installer is launched.
            notificationManager.cancel(1);
            stopSelf();
        }else if(status == DownStatus.FAILURE){
            // On failure the notification is removed and the service stops, with no retry.
            notificationManager.cancel(1);
            stopSelf();
        }
    }

    private class MHandler extends Handler {

        WeakReference<NewDownAppService> mRef;

        MHandler(NewDownAppService service) {
            mRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            // Only the four status codes are handled; any other what value returns before the
            // broadcast.
            if (msg.what == DownStatus.WAITING) {
                ConstsUpgrade.DownTag=DownStatus.getStatusText(DownStatus.WAITING);
                mRef.get().sendNotify(msg.arg1,msg.arg2,DownStatus.WAITING);
            } else if (msg.what == DownStatus.LOADING){
                ConstsUpgrade.DownTag=DownStatus.getStatusText(DownStatus.LOADING);
                mRef.get().sendNotify(msg.arg1,msg.arg2,DownStatus.LOADING);
            }  else if (msg.what == DownStatus.SUCCESS){
                ConstsUpgrade.DownTag=DownStatus.getStatusText(DownStatus.SUCCESS);
                // 下载完成,启动安装
                mRef.get().sendNotify(msg.arg1,msg.arg2,DownStatus.SUCCESS);
            } else if (msg.what == DownStatus.FAILURE){
                ConstsUpgrade.DownTag=DownStatus.getStatusText(DownStatus.FAILURE);
                // 下载失败
                mRef.get().sendNotify(msg.arg1,msg.arg2,DownStatus.FAILURE);
            }else{
                return;
            }
            // Local broadcast to listeners in this app: arg1 is the bytes downloaded, arg2 the
            // total bytes and what the status code.
            Intent intent = new Intent(Consts.Actions.DOWNLOADING_APP);
            intent.putExtra("upgrade_down_size", msg.arg1);//当前下载大小
            intent.putExtra("upgrade_app_size", msg.arg2);//apk的总大小
            intent.putExtra("upgrade_down_status", msg.what);
            LocalBroadcastManager.getInstance(NewDownAppService.this.getApplicationContext()).sendBroadcast(intent);
        }

        /**
         * Packs the size, total and status into arg1, arg2 and what of a pooled Message, then
         * posts it through Handler's own sendMessage.
         */
        public void sendMessage(int size, int all, int what) {
            Message message = Message.obtain();
            // 当前下载大小
            message.arg1 = size;
            // apk的总大小
            message.arg2 = all;
            message.what = what;
            sendMessage(message);
        }
    }
}
