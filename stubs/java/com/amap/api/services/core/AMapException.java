/*
 * Stand-in for the AMap search SDK (com.amap.api.services): its geocoding server cannot be reached
 * here. See GeocodeSearch.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
