/*
 * Places a text label on the Baidu map at a GPS point. setGpsPoint stores the point and the text,
 * converts the point to Baidu coordinates and redraws through addToMap. addToMap always removes
 * the old overlay first, so each instance has at most one label. Styling comes from TextConfig,
 * and the visibility flag carries over across redraws.
 */
package com.sz.china.typhoon.baidumap.text;

import android.text.TextUtils;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.models.TextConfig;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;

public class BaiduText{
	public BaiduText(BaiduMapView mapView,TextConfig textConfig){
		this.config = textConfig;
		this.mapView = mapView;
	}
	protected Overlay baiduOverlay;
	protected BaiduMapView mapView;
	protected LatLng gpsPoint;
	protected LatLng baiduPoint;
	protected TextConfig config;
	protected String text;
	/**
	 * Applied to each new overlay in addToMap, so a hidden label stays hidden after its text or
	 * point changes.
	 */
	private boolean visiable = true;

	private TextOptions generateTextOptions(){
		TextOptions textOptions = new TextOptions()
				.bgColor(config.bgColor)
				.fontColor(config.fontColor)
				.fontSize(config.fontSize)
				.rotate(config.rotate)
				.align(config.xAlign, config.yAlign)
				.zIndex(config.zIndex)
				.position(baiduPoint)
				.text(text);
		return textOptions;
	}
	/** 添加到地图 */
	public synchronized void addToMap(){
		
		removeFromMap();
		// A null point or empty text leaves the label removed.
		if (mapView ==null || mapView.getMapView() ==null || gpsPoint ==null || TextUtils.isEmpty(text)) {
			return;
		}
		
		baiduOverlay = mapView.getMapView().getMap().addOverlay(generateTextOptions());
		baiduOverlay.setVisible(visiable);
	}
	 /** 从地图移除 */
	public synchronized void removeFromMap(){
		if (baiduOverlay !=null) {
			try {
				baiduOverlay.remove();
			} catch (Exception e) {
				LogUtil.e(getClass(), e.toString());
			}
			baiduOverlay = null;
		}
	}
	public void setGpsPoint(LatLng point ,String text){
		this.gpsPoint = point;
		this.text = text;
		// With a null point, baiduPoint keeps its old value, but addToMap then draws nothing
		// because gpsPoint is null.
		if (point !=null) {
			baiduPoint = LocationUtils.gpsToBaiPoint(point);
		}
		addToMap();
	}
	public void setVisiable(boolean b){
		this.visiable = b;
		if (baiduOverlay !=null) {
			baiduOverlay.setVisible(b);
		}
	}
}
