package com.sz.china.typhoon.logical.events;

/**
 * 新浪微博绑定反馈
 * 
 */
public class EVENT_SINA_BIND_CHANGE {

}
