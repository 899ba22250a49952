/*
 * Holds the callback interface through which a listener receives the map's new zoom level as a
 * float.
 */
package com.sz.china.typhoon.baidumap;

/**
 * 地图缩放监听
 */
public class BaiduMapView {

	public interface MyZoomListener {
		void zoomChanged(float zoom);
	}
}
