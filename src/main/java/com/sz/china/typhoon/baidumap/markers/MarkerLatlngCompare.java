/*
 * Plain bean that pairs a map Marker with a latitude and a longitude, so a marker and its position
 * travel together when markers are compared by distance.
 */
package com.sz.china.typhoon.baidumap.markers;

import com.amap.api.maps.model.Marker;

/**
 * 文字标注及其经纬度，用于按距离比较是否显示
 */
public class MarkerLatlngCompare {
	private double lat;
	private double lng;
	private Marker text;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public Marker getText() {
		return text;
	}

	public void setText(Marker text) {
		this.text = text;
	}
}
