/*
 * Holds one fixed map coordinate as a shared LatLng constant.
 */
package com.sz.china.typhoon.logical.constants;

import com.amap.api.maps.model.LatLng;

public class GeoPoints {
    /**竹子林*/
    public static final LatLng zhu_zi_lin = new LatLng(22.537571, 114.012036);
}
