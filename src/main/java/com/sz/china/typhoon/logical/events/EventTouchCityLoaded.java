/*
 * Event bundling a LocationCity, a DPoint and an isMove flag, all stored as given by the single
 * constructor for receivers to read directly.
 */
package com.sz.china.typhoon.logical.events;

import com.amap.api.location.DPoint;
import com.sz.china.typhoon.models.LocationCity;

public class EventTouchCityLoaded {
    public LocationCity locationCity;
    public DPoint latLng;
    public boolean isMove;
    public EventTouchCityLoaded(LocationCity locationCity, DPoint latLng, boolean isMove) {
        this.locationCity = locationCity;
        this.latLng = latLng;
        this.isMove = isMove;
    }
}
