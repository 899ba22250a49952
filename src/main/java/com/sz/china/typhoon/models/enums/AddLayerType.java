/*
 * Lists the kinds of overlay layer that can be added, with display labels from getName.
 */
package com.sz.china.typhoon.models.enums;

public enum AddLayerType {
	satellite,
	radar,
	r01h,
	r03h,
	r24h,
	wind,
	wind10;
	
	/**
	 * Uses only its argument, not this constant; r01h, r03h and wind10 fall through to the last
	 * label.
	 */
	public String getName(AddLayerType type){
		if(type == AddLayerType.satellite)
			return"卫星云图动画";
		else if(type == AddLayerType.radar)
			return"雷达图动画";
		else if(type == AddLayerType.r24h)
			return"降雨量叠加";
		else if(type == AddLayerType.wind)
			return"风况叠加";
		else
			return "预警信号叠加";
	}

}
