package com.sz.china.typhoon.logical.events;

/**
 * 腾讯微博绑定反馈
 * 
 */
public class EVENT_TENCENT_BIND_CHANGE {

}
