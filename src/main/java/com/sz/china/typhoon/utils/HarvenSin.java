/*
 * Returns LocationUtils.gps2m for the two points divided by 1000, so a result of 12,500 becomes
 * 12.5.
 */
package com.sz.china.typhoon.utils;

/**
 * Haversine公式计算球面距离
 */
public class HarvenSin {

	/**
	 * 两点间的大圆距离（公里）
	 */
	public static double Distance(double lat1, double lon1, double lat2, double lon2) {
		return LocationUtils.gps2m(lat1, lon1, lat2, lon2) / 1000;
	}
}
