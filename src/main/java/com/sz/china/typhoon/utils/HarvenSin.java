package com.sz.china.typhoon.utils;

/**
 * Haversine公式计算球面距离
 */
public class HarvenSin {
	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * 两点间的大圆距离（公里）
	 */
	public static double Distance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((radLat2 - radLat1) / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}
}
