/*
 * Event carrying a location point; AMapLocateManager posts it for each accepted fix.
 */
package com.sz.china.typhoon.logical.events;

import com.amap.api.location.DPoint;

public class EventLocationChanged {
    public DPoint newGpsLoc;

    public EventLocationChanged(DPoint loc) {
        newGpsLoc = loc;
    }
}
