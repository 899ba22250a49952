package com.sz.china.typhoon.logical.netdata;

/**
 * 数据请求url的公共路径
 *
 */
public class DataRequestMethod {

	//返回数据code，1成功，其他失败
	public static final int ReturnSuccessCode = 1;
	
	//获取版本信息
	public static final String GetVersion = "typhoonIphone1GetVersionInfo";
	
	/**
	 * 获取升级信息
	 */
	public static final String GetUpdateInfo = "typhoonIphone1GetVersionInfo";
	
	/**
	 * 获取当前城市信息
	 */
	public static final String GetLocationCity = "typhoonIphone1GetLocationCityV2";
	
	//获取台风年列表
	public static final String GetTyphoonList = "typhoonIphone1GetListV2";
	
	//获取某一年的台风数据
	public static final String GetTyphoonPath = "typhoonIphone1GetTyphoonPathV2";

	//获取台风对某一城市的预报路径
	public static final String GetCityForecast = "typhoonIphone1GetTyphoonCityFore";
	
	/**
	 * 获取台风应对指南
	 */
	public static final String GetCityGuide = "typhoonIphone1GetGuide";
	
	//获取台风增加的图层
	public static final String GetTyphoonAddLayer = "typhoonIphone1GetAddLayerV2";
	
	/**
	 * 搜索城市
	 */
	public static final String SearchCity = "typhoonIphone1GetChangeCity";
	
	/**
	 * 获取预警信息
	 */
	public static final String GetAlarm = "typhoonIphone1GetAlarm";
	
	/**
	 * 获取台风推送内容    android 专用
	 */
	public static final String GetPushInfo = "typhoonIphone1GetPushInfoAndroid";
	
	
}
