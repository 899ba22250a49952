/*
 * Carries the new zoom level as an int in newZoom.
 */
package com.sz.china.typhoon.logical.events;

/**
 * 地图缩放级别发生变化
 *
 */
public class EventMapZoomChanged {
    public int newZoom = 0;

    public EventMapZoomChanged(int newZoom) {
        this.newZoom = newZoom;
    }
}
