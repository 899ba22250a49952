/*
 * Gives subclasses one shared loading dialog and tracks whether the activity is in the foreground
 * and how often it has resumed. onResume and onPause set isResumed, and showLoading checks it, so
 * the dialog is only created and shown while the activity is in front. finish also dismisses the
 * dialog. dismissLoading drops the dialog, so the next showLoading builds a new one.
 */
package com.sz.china.typhoon.ui.activtiys.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.sz.china.typhoon.models.DeviceInfo;
import com.sz.china.typhoon.ui.dialogs.MyLoadingDialog;

/**
 * Activity基类（不定位；地图页见BaseMapActivity）
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected MyLoadingDialog loadingDialog = null;
    /**
     * Set on every resume and cleared on pause; showLoading only shows the dialog while this is true.
     */
    public boolean isResumed = false;//这个Activity是否处于可见（resumed）状态
    protected Context context;
    private int resumeNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the superclass runs during creation already finds
        // context assigned.
        context = this;
        super.onCreate(savedInstanceState);
        DeviceInfo.initDeviceInfo(this);
    }

    @Override
    protected void onResume() {
        isResumed = true;
        resumeNum += 1;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
        dismissLoading();
    }

    /**
     * 打开另一页面并关闭当前页面
     */
    protected void intentActivityFinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * 是不是第一次进入前台
     *
     * @return
     */
    public boolean isFirstResume() {
        // The counter grows on every resume. Create then resume gives 1, so this returns true;
        // after a pause and another resume it is 2, so it returns false.
        return resumeNum == 1;
    }

    protected <T extends View> T getViewById(int viewId) {
        return findViewById(viewId);
    }

    protected <T extends View> T inflate(int layoutId) {
        // With a null parent, the root view's layout params from XML are dropped. The cast is
        // unchecked, so a wrong T fails with a ClassCastException in the caller.
        return (T) LayoutInflater.from(this).inflate(layoutId, null);
    }

    public synchronized void showLoading(String text) {
        // 如果活动正处于可交互状态
        if (isResumed) {
            // The dialog is built once, with the first text. Later calls reuse it and ignore their
            // text argument, so change the message through updateMsg.
            if (loadingDialog == null)
                loadingDialog = new MyLoadingDialog(this, text);
            try {
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 关闭加载弹窗
     */
    public synchronized void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading creates a fresh dialog with its own text.
            loadingDialog = null;
        }

    }

    public synchronized void updateMsg(String msg) {
        if (loadingDialog != null)
            loadingDialog.updateMsg(msg);
    }

}
