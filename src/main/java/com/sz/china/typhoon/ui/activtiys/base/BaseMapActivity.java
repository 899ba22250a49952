package com.sz.china.typhoon.ui.activtiys.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.ui.dialogs.MyLoadingDialog;

/**
 * Activity基类
 */
public abstract class BaseMapActivity extends AppCompatActivity {
    protected MyLoadingDialog loadingDialog = null;
    /**
     * Set on every resume; showLoading only shows the dialog while this is true.
     */
    public boolean isResumed = false;//这个Activity是否处于可见（resumed）状态
    protected Context context;

    /**
     * This field is static, so all instances share one flag. Whichever activity paused last
     * decides its value.
     */
    public static boolean isRunning;
    private int resumeNum = 0;
    protected AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestFeature must run before any content is added; calling it after setContentView
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        context = this;
        //白色状态栏，深色图标
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏为白色
            window.setStatusBarColor(0xffffffff);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void onResume() {
        isResumed = true;
        // Counts every resume of this instance; isFirstResume is true only while the count is
        // exactly 1.
        resumeNum += 1;
        isRunning = true;
        AMapLocateManager.getInstance().startLocate();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        AMapLocateManager.getInstance().stopLocate();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after finish so that closing uses no
        // animation.
        overridePendingTransition(0, 0);
        // Dismissing here keeps the dialog from outliving the activity's window.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * 是不是第一次进入前台
     *
     * @return
     */
    public boolean isFirstResume() {
        return resumeNum == 1;
    }

    protected <T extends View> T getViewById(int viewId) {
        return (T) findViewById(viewId);
    }

    protected <T extends View> T inflate(int layoutId) {
        // With a null parent, the root view's layout_ params in the layout file are ignored.
        return (T) LayoutInflater.from(this).inflate(layoutId, null);
    }

    public synchronized void showLoading(String text) {
        // 如果活动正处于可交互状态
        if (isResumed) {
            // The dialog is created once and reused. Later calls keep the first text, so use
            // updateMsg to change the message.
            if (loadingDialog == null)
                loadingDialog = new MyLoadingDialog(this, text);
            // Exceptions thrown by show are deliberately swallowed, so a failed show leaves no
            // dialog on screen and raises no error.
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
            loadingDialog = null;
        }

    }

    public synchronized void updateMsg(String msg) {
        if (loadingDialog != null)
            loadingDialog.updateMsg(msg);
    }

}
