/*
 * Shows each city in a stored list as a small marker that opens that city's forecast screen when
 * tapped. setTyphoonEffectlist replaces the list under the list's own lock and then calls
 * addMarkers, which removes every earlier marker before building one marker per city. The icon is
 * decoded and scaled once in the constructor and shared by all markers, and the click-listener map
 * is handed to each BaiduMarker.
 */
package com.sz.china.typhoon.baidumap.markers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.baidumap.models.MarkerConfig;
import com.sz.china.typhoon.models.TyphoonEffectCity;
import com.sz.china.typhoon.ui.activtiys.CityForecastActivity;
import com.sz.china.typhoon.utils.BitmapUtils;
import com.sz.china.typhoon.utils.PxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TyphooEffectCityOverlay {
	private MapView mapView;
	private HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners;
	private List<TyphoonEffectCity> typhoonEffectlist = new ArrayList<TyphoonEffectCity>(5);
	private List<BaiduMarker> markers = new ArrayList<BaiduMarker>();
    private Bitmap cityBitmap = null;
    
	public TyphooEffectCityOverlay(MapView mapView, HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners) {
		this.mapView = mapView;
		this.markerClickListeners = markerClickListeners;
		cityBitmap =  BitmapFactory.decodeResource(
				TyphoonApplication.getInstance().getResources(), R.drawable.typhoon_effect_city);
		// Scaled to a 9dp square, converted to pixels by PxUtil.dip2px.
		cityBitmap = BitmapUtils.zoom(cityBitmap,PxUtil.dip2px(9),PxUtil.dip2px(9));
	}
	
	 public synchronized void removeAllMarkers() {
	        if (!markers.isEmpty()) {
	        	for (BaiduMarker marker : markers) {
	        		marker.removeFromMap();
	        	}
	            markers.clear();
	        }
	    }
	 /**添加所有marker项*/
    public synchronized void addMarkers() {
    	// Old markers go first, or every camera move would add another set beside them.
    	removeAllMarkers();
    	// Taking the list's lock keeps setTyphoonEffectlist from changing the list while markers
    	// are built from it.
    	synchronized (typhoonEffectlist) {
    		if (!typhoonEffectlist.isEmpty()) {
    			for (final TyphoonEffectCity city : typhoonEffectlist) {
    				MarkerConfig config = new MarkerConfig(false);
    				BaiduMarker marker = new BaiduMarker(markerClickListeners, mapView, config, new AMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							CityForecastActivity.launch(mapView.getContext() ,city.cityid);
							// Returning true tells the map the tap was handled.
							return true;
						}
					});
    				marker.setGpsLatLng(new LatLng(city.lat, city.lon));
    				marker.setIcon(cityBitmap);
    				markers.add(marker);
    			}
    		}
		}
    }
    
    public void setTyphoonEffectlist(List<TyphoonEffectCity> list){
    	synchronized (typhoonEffectlist) {
    		typhoonEffectlist.clear();
            // A null list leaves no cities, so the addMarkers call below only clears the old
            // markers.
            if (list != null) {
                typhoonEffectlist.addAll(list);
            }
		}
    	addMarkers();
    }
}
