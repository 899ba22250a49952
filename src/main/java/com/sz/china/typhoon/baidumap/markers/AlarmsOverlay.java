/*
 * Draws a marker for each alarm from GlobalConstants at its position, with an icon chosen by the
 * alarm's icon type. refresh copies the alarm list, or uses an empty one when alarms are switched
 * off or absent. setTyphoonEffectlist swaps that list into typhoonEffectlist, removes every
 * existing marker and builds new ones, so each refresh redraws from scratch.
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
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.AlarmDetail;
import com.sz.china.typhoon.models.enums.AlarmDetailType;
import com.sz.china.typhoon.utils.BitmapUtils;
import com.sz.china.typhoon.utils.PxUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlarmsOverlay {

    /**
     * Alarms currently drawn; also used as the lock for its own contents.
     */
    private List<AlarmDetail> typhoonEffectlist = new ArrayList<>(5);

    private MapView mapView;

    /**
     * One BaiduMarker per alarm; removeAllMarkers empties it.
     */
    private List<BaiduMarker> markers = new ArrayList<>();

    private Bitmap cityBitmap = null;

    public AlarmsOverlay(MapView mapView){
        this.mapView = mapView;

        cityBitmap = BitmapFactory.decodeResource( TyphoonApplication.getInstance().getResources(),R.drawable.typhoon_effect_city);
    }

    public void refresh(){
        List<AlarmDetail> newAlarmList = new LinkedList<>();
        List<AlarmDetail> alarmDetailList = GlobalConstants.getAlarms();
        // When the overlay is switched off the new list stays empty, which clears all markers.
        if(alarmDetailList!=null&& GlobalConstants.isShowAlarmOverlay()){
            newAlarmList.addAll(alarmDetailList);
        }
        this.setTyphoonEffectlist(newAlarmList);
    }

    public  synchronized void removeAllMarkers(){
        if(!markers.isEmpty()){
            for(BaiduMarker marker : markers){
                    marker.removeFromMap();
            }
            markers.clear();
        }
    }

    private synchronized  void addMarkers(){
        synchronized (typhoonEffectlist) {
            if (!typhoonEffectlist.isEmpty()) {
                for (AlarmDetail alarm : typhoonEffectlist) {
                     MarkerConfig config = new MarkerConfig(false);

                        // The listener returns false, so marker clicks are not consumed here.
                        BaiduMarker locationMarker = new BaiduMarker(mapView,config, new AMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                return false;
                            }
                        });
                        // The position is set before the icon; BaiduMarker adds itself to the map
                        // only once both exist, so the marker appears at the setIcon call.
                        locationMarker.setGpsLatLng(new LatLng(alarm.lat, alarm.lon));
                        Bitmap bitmap = BitmapFactory.decodeResource(TyphoonApplication.getInstance().getResources(), AlarmDetailType.getAlarmDetailTypeBitmapResource(alarm.icon));
                        // The chosen icon is passed through BitmapUtils.zoom with 32 by 40 dp
                        // converted to pixels.
                        cityBitmap = BitmapUtils.zoom(bitmap, PxUtil.dip2px(32), PxUtil.dip2px(40));
                        locationMarker.setIcon(cityBitmap);
                        markers.add(locationMarker);

                }
            }
        }
    }

    private void setTyphoonEffectlist(List<AlarmDetail> effectlist) {
        synchronized (typhoonEffectlist) {
            typhoonEffectlist.clear();
            if (typhoonEffectlist != null) {
                this.typhoonEffectlist.addAll(effectlist);
            }
        }
        // Old markers are removed before the new ones are added.
        this.removeAllMarkers();
        this.addMarkers();
    }

}
