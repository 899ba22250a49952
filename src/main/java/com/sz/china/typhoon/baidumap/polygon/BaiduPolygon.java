/*
 * Keeps one filled polygon overlay on an AMap map in step with a list of GPS points. setGpsPoint
 * converts each point to GCJ coordinates into baiduPoints, then redraws through addToMap, or
 * clears through removeFromMap when the input is null or empty. addToMap removes the previous
 * overlay before adding, so the synchronized add and remove methods keep at most one polygon per
 * instance in baiduOverlay. Fill, edge and z-order come from the PolygonConfig given at
 * construction.
 */
package com.sz.china.typhoon.baidumap.polygon;

import com.amap.api.location.DPoint;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.sz.china.typhoon.baidumap.models.PolygonConfig;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduPolygon {

    // 多边形顶点（已转换坐标）
    protected List<LatLng> baiduPoints = new ArrayList<LatLng>();
    // baidu多边形
    protected Polygon baiduOverlay;
    protected PolygonConfig config;
    // baidu地图实例
    protected MapView mapView;

    /**
     * 构造器
     *
     * @param mapView
     * @param config
     */
    public BaiduPolygon(final MapView mapView, final PolygonConfig config) {
        this.mapView = mapView;
        this.config = config;
    }

    /**
     * 生成多边形选项
     */
    private PolygonOptions generatePolygonOptions() {
        return new PolygonOptions().fillColor(config.fillColor)
                .addAll(baiduPoints).strokeColor(config.edgeColor)
                .strokeWidth(config.edgeWidth).zIndex(config.zIndex);
    }

    /**
     * 添加到地图上
     */
    public synchronized void addToMap() {
        // Removing first makes repeated calls replace the polygon rather than stack copies, and it
        // also clears the old overlay when mapView is null or there are no points.
        removeFromMap();
        if (mapView == null) {
            return;
        }
        // With no vertices nothing is drawn and baiduOverlay stays null after the removal above.
        if (!baiduPoints.isEmpty()) {
            // 添加多边形
            baiduOverlay = mapView.getMap().addPolygon(generatePolygonOptions());
        }
    }

    /**
     * 从地图上移除
     */
    public synchronized void removeFromMap() {
        // 移除多边形
        if (baiduOverlay != null) {
            try {
                baiduOverlay.remove();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.toString());
            }
            // Cleared even if remove() threw, so later calls do not try to remove the same overlay
            // again.
            baiduOverlay = null;
        }
    }

    /**
     * 设置gps坐标点
     *
     * @param gpsPoints
     */
    public void setGpsPoint(List<LatLng> gpsPoints) {
        // Cleared before the null check so that a null or empty input leaves no stale vertices
        // behind.
        baiduPoints.clear();

        if (gpsPoints != null && !gpsPoints.isEmpty()) {
            for (LatLng gps : gpsPoints) {
                DPoint dPoint = new DPoint(gps.latitude, gps.longitude);
                try {

                    // The conversion runs twice per point, and a point whose conversion throws is
                    // skipped, so the polygon can have fewer vertices than the input list.
                    LatLng point = new LatLng(LocationUtils.gpsToGcjPoint(dPoint).getLatitude()
                            , LocationUtils.gpsToGcjPoint(dPoint).getLongitude());
                    baiduPoints.add(point);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // If every conversion failed, baiduPoints is empty and addToMap only removes the old
            // polygon.
            addToMap();
        } else {
            removeFromMap();
        }

    }

}
