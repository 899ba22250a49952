package com.sz.china.typhoon;

/**
 * 运行时配置
 */
public class Configer {
    //调试模式
    public static boolean debug = false;
    //主界面是否在前台
    public static boolean isUi = false;
    //最近一次请求时间
    public static long lastRequestTime = 0;
}
