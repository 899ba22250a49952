/*
 * Wraps one AMap marker whose settings build up in a MarkerOptions until it can be drawn. Each
 * setter updates the options and, if the marker already exists, the live marker too. addToMap
 * creates the marker only when a GPS point, a position and an icon are all set, so setGpsLatLng
 * and setIcon may be called in either order and the second one draws it. Points are given in GPS
 * coordinates and converted to GCJ before use, and an optional shared listener map gets the
 * marker's listener on add and loses it on removal.
 */
package com.sz.china.typhoon.baidumap.markers;

import android.graphics.Bitmap;

import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sz.china.typhoon.baidumap.models.MarkerConfig;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;

import java.util.HashMap;

public class BaiduMarker {

    protected MapView mapView;

    protected MarkerConfig config;

    protected MarkerOptions baiduMarkerOptions;

    protected Marker baiduMarker;

    /**
     * Last bitmap passed to setIcon or setIcon2.
     */
    private volatile Bitmap bmMarker;


    /**
     * Map shared with the caller and keyed by the live marker; null with the three-argument
     * constructor.
     */
    private HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners;

    private AMap.OnMarkerClickListener clickListener;

    private LatLng gpsPoint;

    /**
     * Remembered so a marker created later starts with the last visibility requested.
     */
    private boolean isVisible = true;

    public BaiduMarker(
                       MapView mapView,
                       MarkerConfig config,
                       AMap.OnMarkerClickListener clickListener){
        this.mapView = mapView;
        this.config = config;
        this.clickListener = clickListener;
        baiduMarkerOptions = new MarkerOptions();
        baiduMarkerOptions.zIndex(config.zIndex);
        // Anchor (0.5, 1) puts the bottom centre of the icon on the point.
        this.setAnchor(0.5f,1f);
    }

    public BaiduMarker( HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners,
                          MapView mapView,
                       MarkerConfig config,AMap.OnMarkerClickListener clickListener){
        this.mapView = mapView;
        this.config = config;
        this.markerClickListeners = markerClickListeners;
        this.clickListener = clickListener;
        baiduMarkerOptions = new MarkerOptions();
        baiduMarkerOptions.zIndex(config.zIndex);
        this.setAnchor(0.5f,1f);
    }

    public synchronized void addToMap(){
        if(mapView==null||gpsPoint==null){return;}
        try{
            // Checking baiduMarker==null makes repeat calls do nothing while the marker exists.
            if(baiduMarker==null
                    &&baiduMarkerOptions.getIcon()!=null
                    &&baiduMarkerOptions.getPosition()!=null){

                baiduMarker = mapView.getMap().addMarker(baiduMarkerOptions);
                baiduMarker.setVisible(isVisible);
                if(markerClickListeners!=null){
                    markerClickListeners.put(baiduMarker,clickListener);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void removeFromMap(){
        // The field is nulled after removal, so a later addToMap rebuilds the marker from the
        // stored options.
        if(baiduMarker!=null){
            try {
                baiduMarker.remove();
                if(markerClickListeners!=null){
                    markerClickListeners.remove(baiduMarker);
                }
                baiduMarker = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setVisible(boolean visible){
        this.isVisible = visible;
        if(baiduMarker!=null){
                baiduMarker.setVisible(this.isVisible);
        }
    }

    //gps ddd.dddd

    public void setGpsLatLng(LatLng gpsPoint){
        if(gpsPoint==null){return;}
        // The raw GPS point is kept for getGpsPoint; only the map position is converted.
        this.gpsPoint = gpsPoint;
        DPoint gpsLatLng = new DPoint(gpsPoint.latitude,gpsPoint.longitude);

        LatLng baiduLatLng ;
        DPoint baiduDPoint = gpsLatLng;

        try{
            // If the conversion throws, baiduDPoint still holds the unconverted point, so the
            // marker is placed at the raw coordinates.
            baiduDPoint = LocationUtils.gpsToGcjPoint(gpsLatLng);
        }catch (Exception e){
           e.printStackTrace();
        }

        baiduLatLng = new LatLng(baiduDPoint.getLatitude(),baiduDPoint.getLongitude());

        baiduMarkerOptions.position(baiduLatLng);
        //同步更新已添加marker的坐标
        if(baiduMarker!=null){
            try {
                baiduMarker.setPosition(baiduLatLng);
            }catch (Exception e){
                LogUtil.e(getClass(),e.toString());
            }
        }
        // Draws the marker now if the icon was set earlier.
        this.addToMap();
    }

    public LatLng getGpsPoint(){
        return this.gpsPoint;
    }

    //图标的设置---》图标的显示最后这里显示MarKER
    public void setIcon(Bitmap bmMarker){
        if(bmMarker==null){return;}
        this.bmMarker = bmMarker;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(this.bmMarker);
        baiduMarkerOptions.icon(icon);
        if(baiduMarker!=null){
            try {
                baiduMarker.setIcon(icon);
            }catch (Exception e){
                LogUtil.e(getClass(),e.toString());
            }
        }
        this.addToMap();
    }

    /**
     * Same steps as setIcon.
     */
    public void setIcon2(Bitmap bmMarker){
        if(bmMarker==null){return;}
        this.bmMarker = bmMarker;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(this.bmMarker);
        baiduMarkerOptions.icon(icon);
        if(baiduMarker!=null){
            try {
                baiduMarker.setIcon(icon);
            }catch (Exception e){
                LogUtil.e(getClass(),e.toString());
            }
        }
        this.addToMap();
    }

    /**
     * The constructors call this before any marker exists, so then only the options change.
     */
    public void setAnchor(float x,float y){
        baiduMarkerOptions.anchor(x,y);
        if(baiduMarker!=null){
                baiduMarker.setAnchor(x,y);
        }
    }

}
