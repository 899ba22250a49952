/*
 * Static holder for the application context. init must run before getContext, which returns null
 * until then.
 */
package com.sz.china.typhoon.utils;

import android.content.Context;

/**
 * 保存应用的Context
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context instead of the one passed in, so no activity is held by
        // the static field.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
