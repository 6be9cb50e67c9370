/*
 * Downloads an app update package in the background, reports progress in an ongoing notification
 * and then hands the file to the system package installer. A Service gets the shared instance
 * through getInstance and calls isUpdate, which posts CREATE_NOTIFICATION to mHandler. The handler
 * builds the notification and starts the download. The download callbacks post DOWNLOAD,
 * INSTALL_APK or DOWNLOAD_FAIL back to the same handler, so notification, toast and install work
 * all run in handleMessage. The download URL and the version come from shared preferences, and the
 * version is part of the saved file name, so installAPK rebuilds the same path from the same key.
 */
package com.syvovio.aircontrol.newversion;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.syvovio.aircontrol.ChiqAcApplication;
import com.syvovio.aircontrol.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.net.URL;

/**
 * 版本更新管理类
 */
public final class UpdateManager {

    /**
     * Message codes for mHandler; each one matches a case in handleMessage.
     */
    private final static int DOWNLOAD = 1;
    private final static int INSTALL_APK = 2;  //下载后开始安装
    private final static int CREATE_NOTIFICATION = 3;  //创建notification
    private final static int NONEUPDATE = 4;  //返回结果没有版本更新
    private final static int LATEST_STATUS = 9;   //当前版本应用已经更新至最新
    private final static int DOWNLOAD_FAIL = 11;   //下载失败

    /**
     * Last percentage (0 to 100) pushed to the notification; onLoading compares new values against
     * it to decide when to post DOWNLOAD.
     */
    private int progress;
    private String version;

    /**
     * The same fixed id is used by notify and cancel, so every update replaces one notification
     * and cancel removes it.
     */
    private final int notificationId = 1235;
    /**
     * Set by DownloadAPK to the external storage root plus "download"; installAPK reads it, so it
     * depends on DownloadAPK having run on this instance.
     */
    private String mSavePath;
    private Notification notification;
    private NotificationManager notificationMrg;
    private Service mService;
    private Activity activity;

    private static final Object instanceSync = new Object();
    private static UpdateManager instance = null;

    /**
     * Returns one shared instance. If the instance already exists, its Service is swapped for the
     * new caller, so later toasts, stopSelf and startActivity go through the latest Service.
     */
    public static UpdateManager getInstance(Service context) {
        synchronized (instanceSync) {  //同步以避免并发创建多个实例
            if (instance != null) {
                instance.mService = context;
                return instance;
            }

            instance = new UpdateManager(context);
        }
        return instance;
    }


    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs this object; the download callbacks post here rather than touching the
     * notification themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                //更新进度条
                case DOWNLOAD:
                    // Shows the progress value that onLoading stored just before it posted
                    // DOWNLOAD.
                    notification.contentView.setTextViewText(R.id.n_text, "当前进度："
                            + progress + "% ");
                    notification.contentView.setProgressBar(R.id.n_progress,
                            100, progress, false);
                    notificationMrg.notify(notificationId, notification);
                    break;
                //下载完毕安装
                case INSTALL_APK:
                    // Reset so the next download counts from 0; otherwise the one-point check in
                    // onLoading would hold back updates until the old value was passed.
                    progress = 0;
                    notificationMrg.cancel(notificationId);
                    installAPK();
                    // Ends the owning service once the installer has been launched.
                    mService.stopSelf();
                    break;

                //创建notification
                case CREATE_NOTIFICATION:
                    createDownloadNotification();
                    break;

                case NONEUPDATE:
                    Toast.makeText(mService.getApplicationContext(), "程序已经是最新状态！谢谢使用", Toast.LENGTH_SHORT).show();
                    break;

                case LATEST_STATUS:
                    Toast.makeText(mService.getApplicationContext(), "当前版本已更新至最新", Toast.LENGTH_LONG).show();
                    break;

                case DOWNLOAD_FAIL:
                    // Same reset and cleanup as the install path, then a toast reports the
                    // failure.
                    progress = 0;
                    notificationMrg.cancel(notificationId);
                    mService.stopSelf();
                    Toast.makeText(mService.getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public UpdateManager() {
    }

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    private UpdateManager(Service server) {
        mService = server;
    }

    /**
     * Entry point; it only posts a message, so notification setup and the download start later on
     * the handler's thread.
     */
    public void isUpdate() {
        mHandler.sendEmptyMessage(CREATE_NOTIFICATION);
    }


    /**
     * Needs mService to be set. The ongoing flag keeps the user from clearing the notification,
     * and the first notify happens before the download starts, so progress updates always have a
     * notification to change.
     */
    public void createDownloadNotification() {
        notificationMrg = (NotificationManager) mService
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = mService.getString(R.string.app_name)
                + "更新";
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;  //表示此notification不可被清除
        notification.contentView = new RemoteViews(mService.getPackageName(),
                R.layout.update);
        PendingIntent pendingintent = PendingIntent.getActivity(mService, 0,
                new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.contentIntent = pendingintent;
        notificationMrg.notify(notificationId, notification);

        downloadAPK();
    }


    private void downloadAPK() {
        DownloadAPK();
    }

    //下载后台更新包
    public void DownloadAPK() {
        // Any exception here, such as a MalformedURLException from an empty preference, is turned
        // into DOWNLOAD_FAIL.
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String sdpath = Environment
                        .getExternalStorageDirectory() + "/";
                mSavePath = sdpath + "download";

                SharedPreferences sp = ChiqAcApplication.get().getPreference();
                String urlFilePath = sp.getString("version_update_path", "");
                URL url = new URL(urlFilePath);
                // Escapes double quotes and braces that java.net.URL accepts as they are; for
                // example "a{b}" becomes "a%7Bb%7D".
                String urlString = url.toString().replace("\"", "%22").replace("{","%7B").replace("}","%7D");
                System.out.println("url===" + url);
                // mkdir creates only the last directory, under the storage root.
                File file = new File(mSavePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                version = sp.getString("version_update_version", "");
                // The version in the name gives each version its own file; installAPK must build
                // exactly this name.
                File apkFile = new File(mSavePath,"CHiQAirControl"+version+".apk");

                HttpUtils httputils = new HttpUtils();
                httputils.download(urlString, apkFile.getPath(), new RequestCallBack<File>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.v("arvin", "arvin----onFailure");
                        mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        Log.v("arvin", "arvin----onSuccess");
                        mHandler.sendEmptyMessage(INSTALL_APK);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        Log.v("arvin", "arvin----total = " + total);
                        Log.v("arvin", "arvin----current = " + current);
                        int _progress;
                        // A total of zero or less means the length is unknown; returning avoids a
                        // division by zero.
                        if (total <= 0) {
                            return;
                        }
                        // Worked as long before dividing, to avoid int overflow: current 2500 of
                        // total 10000 gives 100*2500/10000 = 25.
                        _progress = (int) (100L * current / total);
                        // 每增长1%通知一次
                        if (_progress - progress >= 1) {
                            // Posted only when the value rises by at least one point since the
                            // last post (for example, from 25 to 26), which limits notification
                            // updates to about 100.
                            progress = _progress;
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.v("arvin", "arvin----onStart");
                    }

                });

            } else {
                // No mounted external storage means there is nowhere to save the file, so this is
                // treated as a failed download.
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }


    /**
     * Rereads the version from preferences and joins it with mSavePath. If the file is missing,
     * nothing happens. NEW_TASK is required because the activity is started from a Service
     * context.
     */
    private void installAPK() {

        SharedPreferences sp = ChiqAcApplication.get().getPreference();
        version = sp.getString("version_update_version", "");
        File apkfile = new File(mSavePath, "CHiQAirControl"+version+".apk");

        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(
                    Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            mService.startActivity(i);  // 安装程序
        }

    }

}
