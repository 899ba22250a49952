package com.sz.china.typhoon.logical.netdata;

import com.sz.china.typhoon.models.CityForecast;
import com.sz.china.typhoon.models.YearTyphoonList;

import java.util.HashMap;

/**
 * 统一管理数据缓存
 *
 */
public class DataCaches {
    
    //台风年份
    public static volatile String yearTyphoonEyear = "";
    
    //台风年列表  key:年份（格式2013)  value:台风列表
    public static volatile HashMap<Integer, YearTyphoonList> yearTyphoonList = new HashMap<Integer, YearTyphoonList>();
    
    //城市预报信息 key:台风英文名 value:城市预测信息
    public static volatile HashMap<String, CityForecast> cityForecasts = new HashMap<String, CityForecast>();
    
}
