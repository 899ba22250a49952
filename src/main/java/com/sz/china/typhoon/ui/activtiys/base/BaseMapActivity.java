/*
 * Base for map screens. It hides the title and, on API 23 and later, turns the status bar white
 * with dark icons. It also ties location updates to the foreground: AMapLocateManager starts
 * locating in onResume and stops in onPause, while the static isRunning flag shows other code
 * whether a map screen is currently resumed.
 */
package com.sz.china.typhoon.ui.activtiys.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.AMap;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;

/**
 * Activity基类
 */
public abstract class BaseMapActivity extends BaseActivity {

    public static boolean isRunning;
    protected AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestFeature must run before any content is set, so it comes first, ahead of
        // super.onCreate and any setContentView in subclasses.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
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
    protected void onDestroy() {
        super.onDestroy();
    }

}
