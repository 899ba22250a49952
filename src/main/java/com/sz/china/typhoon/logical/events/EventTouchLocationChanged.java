package com.sz.china.typhoon.logical.events;

import com.baidu.mapapi.GeoPoint;

/**
 * Posted by TouchMoveOverlay whenever the ruler point changes; the point is in Baidu coordinates.
 */
public class EventTouchLocationChanged {

	public GeoPoint newBaiduLoc;
	/**
	 * touch location change event
	 * @param newBaiduLoc
	 */
	public EventTouchLocationChanged(GeoPoint newBaiduLoc) {
		super();
		this.newBaiduLoc = newBaiduLoc;
	}
}
