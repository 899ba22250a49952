/*
 * Location service contract implemented by AMapLocateManager: start, stop, scan span, destroy and
 * the latest AMapLocation.
 */
package com.sz.china.typhoon.logical.interfaces;

import com.amap.api.location.AMapLocation;

public interface IBMapManager {

    void startLocate();

    void stopLocate();

    void setScanSpan(int s);

    void destroy();

    AMapLocation getGpsLocation();
}
