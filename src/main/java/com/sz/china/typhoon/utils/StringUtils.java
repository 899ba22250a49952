/*
 * Wraps String.format, taking the pattern directly or loading it from a string resource through a
 * Context first.
 */
package com.sz.china.typhoon.utils;

import android.content.Context;

public class StringUtils {
    public static String format(String format, Object... param) {

        return String.format(format, param);
    }

    public static String format(Context context, int resId, Object... param) {
        return format(context.getString(resId), param);
    }
}
