/*
 * Shows the selected map layers as semi-transparent ground images with time labels, and plays
 * multi-image layers as a slideshow that changes frame each second. refresh collects the info of
 * each selected layer type and passes the list to setLayerInfos, which clears the map and calls
 * addToMap. addToMap fills overlays and texts under shared integer keys, draws a red outline
 * rectangle and starts the timer. Each timer tick posts nextFrame to the map view's thread, where
 * only the overlay and label at curFrame are made visible. removeFromMap stops the timer and
 * removes everything that was added.
 */
package com.sz.china.typhoon.baidumap.ground;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.sz.china.typhoon.baidumap.markers.MarkerUtils;
import com.sz.china.typhoon.baidumap.models.PolygonConfig;
import com.sz.china.typhoon.baidumap.polygon.BaiduPolygon;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.LayerInfo;
import com.sz.china.typhoon.models.enums.AddLayerType;
import com.sz.china.typhoon.utils.AppMessage;
import com.sz.china.typhoon.utils.LogUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

//添加图片图层
public class LayerOverlay {

    /**
     * Receives one message with what = AppMessage.SHOW_RADAR_VIEW per selected layer on each
     * refresh; with no layer selected it gets a single such message.
     */
    private Handler handler;

    /**
     * Layer infos currently drawn; setLayerInfos replaces the whole list.
     */
    protected List<LayerInfo> pictures;

    protected MapView mapView;

    /**
     * Keyed by frame index, counted over all selected layers, so the keys run from 0 to size-1
     * and nextFrame animates every entry.
     */
    protected ConcurrentHashMap<Integer, GroundOverlay> overlays=new ConcurrentHashMap<>();

    /**
     * Time-label markers, stored under the same key as the overlay they caption so nextFrame can
     * show or hide both together.
     */
    protected ConcurrentHashMap<Integer,Marker> texts=new ConcurrentHashMap<>();

    /**
     * Outline around the last layer's bounds; null while nothing is drawn.
     */
    private  BaiduPolygon rectOverlay;

    /**
     * Last layer seen with a picture list; moreGenerateGroundOverlayOptions takes its bounds from
     * here, so it has to be set before that method runs.
     */
    private  LayerInfo info;

    public LayerOverlay(MapView mapView, Handler handler){
        this.mapView = mapView;
        this.handler = handler;
    }

    /**
     * Builds a visible overlay for a single-image layer; the builder includes both corners, so the
     * bounds are the same whichever corner is given first. Transparency 0.2 lets the map show
     * faintly through the image, and zIndex 9 matches the frame overlays.
     */
    private GroundOverlayOptions generateGroundOverlayOptions(LayerInfo layerInfo){
        LatLng southwest = new LatLng(layerInfo.latfrom,layerInfo.lonfrom);
        LatLng northeast = new LatLng(layerInfo.latto,layerInfo.lonto);

        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();


        return new GroundOverlayOptions().positionFromBounds(bounds).
                image(BitmapDescriptorFactory.fromBitmap(layerInfo.layerBitmap)).
                zIndex(9).
                visible(true).transparency(0.2f);

    }

    /**
     * Builds one animation frame: the bitmap comes from the list entry but the bounds come from
     * info, so every frame of a layer covers the same area. Frames start hidden, and nextFrame
     * makes one visible at a time.
     */
    private GroundOverlayOptions moreGenerateGroundOverlayOptions( LayerInfo.PicList picList){

        LatLng southwest = new LatLng(info.latfrom,info.lonfrom);
        LatLng northeast = new LatLng(info.latto,info.lonto);

        LatLngBounds bounds = new LatLngBounds.Builder().include(northeast).include(southwest).build();

        return new GroundOverlayOptions().positionFromBounds(bounds).
                image(BitmapDescriptorFactory.fromBitmap(picList.layerBitmap)).
                zIndex(9).
                visible(false).transparency(0.2f);
    }

    private synchronized void addToMap(){

        // Clearing first means a second call redraws instead of stacking duplicate overlays.
        removeFromMap();
        if(mapView==null){
            return;
        }
        if(pictures==null||pictures.isEmpty()){
            return;
        }

        LayerInfo layerInfo = null;
        synchronized (overlays) {
            int size = pictures.size();
            for(int i=0;i<size;i++){
                layerInfo = pictures.get(i);
                if(layerInfo.picList!=null&&layerInfo.picList.size()>0){
                    // Remembered so moreGenerateGroundOverlayOptions and the label position below
                    // use this layer's bounds.
                    info=layerInfo;
                    //多图展示并显示在地图上面
                    int listSize = layerInfo.picList.size();
                    for(int j=0;j<listSize;j++){
                        LayerInfo.PicList pic=layerInfo.picList.get(j);
                        GroundOverlay groundOverlay= mapView.getMap().addGroundOverlay(moreGenerateGroundOverlayOptions(pic));
                        // Keys count up from the current size across all layers; for example, a
                        // 3-frame layer followed by a single image gives keys 0, 1, 2 and 3.
                        int key = overlays.size();
                        //图层显示在地图上
                        overlays.put(key,groundOverlay);
                        //文字的放置
                        Marker marker=MarkerUtils.getTextMarker(mapView.getContext(),mapView.getMap(),
                                new LatLng( this.info.latto-0.3,this.info.lonfrom+0.8),
                                pic.time,10,-1,false);

                        // The label sits 0.3 degrees below latto and 0.8 degrees east of lonfrom.
                        // It is created hidden (false) to match its hidden frame, gets the default
                        // z-index (-1), and shares the frame's key so nextFrame toggles the pair.
                        texts.put(key,marker);
                        LogUtil.e(getClass(),"pic.time:"+pic.time);
                    }
                }else if(layerInfo.layerBitmap!=null){
                    // A single image is shown at once, and its label (true) is visible from the
                    // start, placed 1.5 degrees east of lonfrom.
                    GroundOverlay groundOverlay= mapView.getMap().addGroundOverlay(generateGroundOverlayOptions(layerInfo));
                    int key = overlays.size();
                    overlays.put(key,groundOverlay);
                    //文字显示
                    Marker marker=MarkerUtils.getTextMarker(mapView.getContext(),
                            mapView.getMap(),
                            new LatLng(layerInfo.latto-0.3,layerInfo.lonfrom+1.5),
                            layerInfo.dataTime, 10,-1,true);
                    texts.put(key,marker);
                    LogUtil.e(getClass(),"li.dataTime:"+layerInfo.dataTime);
                }
                // 没有图片的图层不放入overlays（ConcurrentHashMap不能存null）
            }
        }
        //矩形进行添加
        if(layerInfo!=null){
            // layerInfo is the last entry of pictures, so the outline follows that layer's bounds
            // even when an earlier layer supplied the images.
            PolygonConfig config = new PolygonConfig(Color.TRANSPARENT,GlobalConstants.getLineWidth()/2,Color.RED,10);
            //正方形的添加 GpsLatLng
            rectOverlay=new BaiduPolygon(mapView,config);

            // Corners are listed in order around the rectangle, (from,from), (to,from), (to,to),
            // (from,to), so the edges don't cross.
            List<LatLng> latLngs = new ArrayList<LatLng>(4);
            latLngs.add(new LatLng(layerInfo.latfrom,layerInfo.lonfrom));
            latLngs.add(new LatLng(layerInfo.latto,layerInfo.lonfrom));
            latLngs.add(new LatLng(layerInfo.latto, layerInfo.lonto));
            latLngs.add(new LatLng(layerInfo.latfrom, layerInfo.lonto));
            //方形外界线
            rectOverlay.setGpsPoint(latLngs);
        }
        //在地图上进行播放的过程
        startTimer();
    }

    /**
     * Also called at the start of addToMap and setLayerInfos; the timer is stopped first so no
     * tick toggles overlays while they are being removed.
     */
    public synchronized void removeFromMap(){
        //移图层
        stopTimer();

        synchronized (overlays){
            if(!overlays.isEmpty()){
                for (Map.Entry<Integer,GroundOverlay> entry : overlays.entrySet()){
                    // A failure removing one overlay is logged and the loop goes on, so the rest
                    // are still removed.
                    try {
                        GroundOverlay go=entry.getValue();
                        go.remove();
                    }catch (Exception e){
                        LogUtil.e(getClass(),e.toString());
                    }
                }
                overlays.clear();
            }
        }
        //多图片的删除工作
        synchronized (overlays){
            if(!overlays.isEmpty()){
                for (Map.Entry<Integer,GroundOverlay> entry : overlays.entrySet()){
                    try {
                        GroundOverlay go=entry.getValue();
                        go.remove();
                    }catch (Exception e){
                        LogUtil.e(getClass(),e.toString());
                    }
                }
                overlays.clear();
            }
        }
        //多图片文本的删除
        synchronized (texts){
            if(!texts.isEmpty()){
                for (Map.Entry<Integer,Marker> entry : texts.entrySet()){
                    try {
                        Marker marker=entry.getValue();
                        marker.remove();
                    }catch (Exception e){
                        LogUtil.e(getClass(),e.toString());
                    }
                }
                texts.clear();
            }
        }
        //多边形环境的删除
        if(rectOverlay!=null){
            // Nulled afterwards so a repeated call skips it and addToMap builds a fresh outline.
            rectOverlay.removeFromMap();
            rectOverlay=null;
        }
    }

    // 设置图层信息
    private synchronized void setLayerInfos(List<LayerInfo> infos){
        // With a null list the map is only cleared. refresh always passes a list, possibly empty,
        // and addToMap treats an empty list as nothing to draw.
        removeFromMap();
        this.pictures = infos;
        //这里添加到地图上面
        if(this.pictures!=null){
            addToMap();
        }
    }

    //将所选中的图层添加到地图上面
    public void refresh(){
        // EnumSet iterates in enum declaration order, so messages go out and overlay keys are
        // assigned in that order, not in the order the user selected.
        EnumSet<AddLayerType> layersSet = GlobalConstants.getSelectedLayers();
        List<LayerInfo> layerInfos  = new LinkedList<>();
        if(layersSet!=null&&!layersSet.isEmpty()){
            for(AddLayerType layerType : layersSet){
                boolean isGlideImage = false;
                LayerInfo info = GlobalConstants.getMapAddLayer(layerType);
                Message msg = handler.obtainMessage();
                msg.what = AppMessage.SHOW_RADAR_VIEW;
                // arg2 marks the layer kind: 1 radar, 2 r24h, 3 wind, 0 any other type.
                msg.arg2 = 0;
                if(AddLayerType.radar.equals(layerType)){
                    msg.arg2 = 1;
                    isGlideImage = true;
                }else if(AddLayerType.r24h.equals(layerType)){
                    msg.arg2 = 2;
                    isGlideImage = true;
                }else if(AddLayerType.wind.equals(layerType)){
                    msg.arg2 = 3;
                    isGlideImage = true;
                }
                // arg1 is 1, with the colorPic string in obj, only for those three kinds when
                // their info has a non-empty colorPic; otherwise arg1 is 0 and obj is left unset.
                if(isGlideImage&&info!=null&&!TextUtils.isEmpty(info.colorPic)){
                    msg.arg1 = 1;
                    msg.obj = info.colorPic;
                    handler.sendMessage(msg);
                }else{
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }

                // A type with no info still sends its message but adds no layer.
                if(info!=null){
                    layerInfos.add(info);
                }
            }
        }else{
            // With nothing selected, one message with arg1 0 goes out, and the empty list passed
            // below clears the map.
            Message msg = handler.obtainMessage();
            msg.what = AppMessage.SHOW_RADAR_VIEW;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
        setLayerInfos(layerInfos);
    }


    //***********************图层动画定时展示*************************

    private Timer timer;

    /**
     * Calling stopTimer first keeps at most one timer running.
     */
    private synchronized void startTimer(){
        stopTimer();
        //定时器的设定
        if(overlays.size()>1){
            // Only two or more overlays need animating: the first tick comes after one second,
            // then one each second.
            timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer ticks run on a background thread, so the frame change is posted to the
                    // map view's thread.
                    mapView.post(new Runnable() {
                        @Override
                        public void run() {
                            nextFrame();
                        }
                    });
                }
            },1000,1000);
        }
    }

    private synchronized void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Index of the visible frame; it is not reset between layer sets, and the modulo in nextFrame
     * keeps it in range.
     */
    private int curFrame = 0;

    private synchronized void nextFrame(){
        synchronized (overlays){
            if(overlays.size()>1){
                // Advances before showing: with 3 frames and curFrame 0, the first tick shows
                // frame 1, then 2, then 0.
                curFrame = (curFrame+1) % overlays.size();
                int size = overlays.size();
                for(int i=0;i< size;i++){
                    // Keys run from 0 to size-1, so get(i) finds every frame, and the label under
                    // the same key is shown or hidden with it.
                    GroundOverlay groundOverlay =overlays.get(i);
                    Marker marker =texts.get(i);
                    if(groundOverlay!=null){
                        try{
                            if(i == curFrame ){
                                groundOverlay.setVisible(true);
                                //文本也出现在对应的地图上
                                marker.setVisible(true);
                            }else{
                                //其余帧隐藏
                                groundOverlay.setVisible(false);
                                marker.setVisible(false);
                            }
                        }catch (Exception e){
                            LogUtil.e(getClass(),e.toString());
                        }

                    }
                }
                mapView.postInvalidate();
            }
        }
    }

}
