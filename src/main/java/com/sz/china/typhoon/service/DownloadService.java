/*
 * Bound service that downloads the new APK from TyphoonApplication.apkDownPath into the app's
 * files directory on a worker thread. A client binds, registers a callback through
 * DownloadBinder.addCallback and calls start. Each change in percentage updates a notification and
 * is handed to the callback on the main thread as an Integer. If the stream ends without cancel,
 * the callback receives "finish" and the system installer is opened through FileProvider. Cancel
 * or any error deletes the partial file instead. The volatile canceled flag is shared between
 * binder calls and the worker thread.
 */
package com.sz.china.typhoon.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.ui.activtiys.NotificationUpdateActivity;
import com.sz.china.typhoon.weibo.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk：进度通过回调和通知栏显示，完成后回调"finish"并打开安装
 */
public class DownloadService extends Service {
    /**
     * The same id is used for every progress update and for cancel, so each update replaces the
     * previous notification.
     */
    public static final int DOWNLOAD_NOTIFY_ID = 88887777;
    private static final String CHANNEL_ID = "download";

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NotificationManager notificationManager;
    private NotificationUpdateActivity.ICallbackResult callback;
    private volatile boolean canceled = false;
    private Thread downloadThread;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 on. On older versions the channel id given
        // to the builder has no effect.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

        public void start() {
            // A start while the worker thread is still alive is ignored, so two downloads never
            // write typhoon.apk at once.
            if (downloadThread == null || !downloadThread.isAlive()) {
                // Reset before the new run, so a cancel from an earlier download does not stop
                // this one at its first read.
                canceled = false;
                downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download();
                    }
                });
                downloadThread.start();
            }
        }

        /**
         * Only sets the flag. The worker sees it before its next read, deletes the partial file
         * and returns without the "finish" callback.
         */
        public void cancel() {
            canceled = true;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public void cancelNotification() {
            notificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        }

        public void addCallback(NotificationUpdateActivity.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }
    }

    /**
     * Posts to the main looper, so the callback runs on the UI thread. The callback field is read
     * when the runnable runs, so a callback registered after the post still receives the value.
     */
    private void report(final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.OnBackResult(result);
                }
            }
        });
    }

    /**
     * Builds a new ongoing notification on each call. A progress bar with a maximum of 100 shows
     * the percentage directly.
     */
    private void notifyProgress(int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name) + " 正在下载")
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOngoing(true);
        notificationManager.notify(DOWNLOAD_NOTIFY_ID, builder.build());
    }

    private void download() {
        File dir = new File(getFilesDir(), "apk");
        dir.mkdirs();
        File apk = new File(dir, "typhoon.apk");
        HttpURLConnection conn = null;
        try {
            // An empty or malformed apkDownPath throws here, and the download ends in the canceled
            // branch below.
            conn = (HttpURLConnection) new URL(TyphoonApplication.getInstance().apkDownPath).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(10000);
            // getContentLength is -1 when the server sends no length. Progress then stays at 0 for
            // the whole download.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[4096];
            int read, done = 0, lastProgress = -1;
            while (!canceled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Integer percentage. For a total of 2,000,000 bytes and 500,000 done this gives
                // 50. Updates go out only when the value changes, so with a known size there is at
                // most one per percent.
                int progress = total > 0 ? done * 100 / total : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    notifyProgress(progress);
                    report(progress);
                }
            }
            out.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure is treated as cancel, so the partial file is deleted below and no
            // "finish" is reported.
            canceled = true;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached after success, cancel and failure alike, so the app-wide flag and the progress
        // notification are cleared on each of these paths.
        TyphoonApplication.getInstance().setDownload(false);
        notificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        if (canceled) {
            apk.delete();
            return;
        }
        // The callback receives this String instead of an Integer, which marks the end of the
        // download.
        report("finish");
        // getUriForFile needs a provider declared with ShareUtil.FILE_PROVIDER as its authority
        // and with paths that cover files/apk.
        Uri uri = FileProvider.getUriForFile(this, ShareUtil.FILE_PROVIDER, apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the installer is started from a service context. The grant
        // flag lets the installer read the app-private file.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
        stopSelf();
    }
}
