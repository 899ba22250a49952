/*
 * WebView from the imported smtt SDK that can be declared in layout XML through the two-argument
 * constructor, with JavaScript turned on as it is created.
 */
package com.sz.china.typhoon.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 布局中使用的X5 WebView，开启JavaScript
 */
public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
