/*
 * Pairs a map coordinate with a message text.
 */
package com.sz.china.typhoon.models;

import com.amap.api.maps.model.LatLng;

public class RadTip {
	public LatLng mLatLng;
	public String msg = "";

	public RadTip(LatLng latLng, String msg) {
		this.mLatLng = latLng;
		this.msg = msg;
	}
}
