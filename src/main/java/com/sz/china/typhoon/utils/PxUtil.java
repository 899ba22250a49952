/*
 * Converts between dp and pixels using the display density, rounding to the nearest integer. At
 * density 2.0, dip2px(24) gives 48 and px2dip(45) gives 23.
 */
package com.sz.china.typhoon.utils;

/**
 * dp与px换算
 */
public class PxUtil {

    public static int dip2px(float dipValue) {
        float scale = ContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        float scale = ContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
