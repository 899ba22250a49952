/*
 * Event carrying a map version string set by its only constructor.
 */
package com.sz.china.typhoon.logical.events;

public class EventMapVerChanged {
    public String androidMapVer = "";

    public EventMapVerChanged(String mapVer) {
        androidMapVer = mapVer;
    }
}
