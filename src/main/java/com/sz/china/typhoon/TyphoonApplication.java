/*
 * Application subclass that publishes itself through a static instance, sets up ContextHolder and
 * starts PushService when the process starts. It also holds app-wide values: the located city
 * name, the new APK address and a download flag that DownloadService clears.
 */
package com.sz.china.typhoon;

import android.app.Application;

import com.sz.china.typhoon.service.PushService;
import com.sz.china.typhoon.utils.ContextHolder;

public class TyphoonApplication extends Application {
    public static TyphoonApplication instance;
    //定位城市名
    public String LocationCityName = "";
    //新版本apk下载地址
    public String apkDownPath = "";
    /**
     * Cleared by DownloadService whenever a download attempt ends, whether it finished, was
     * canceled or failed.
     */
    private boolean isDownload = false;

    public static TyphoonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before PushService.start, so ContextHolder.getContext already returns the
        // application context for anything started from there.
        ContextHolder.init(this);
        PushService.start(this);
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
