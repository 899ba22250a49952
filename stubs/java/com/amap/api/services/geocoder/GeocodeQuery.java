/*
 * Stand-in for the AMap search SDK (com.amap.api.services): its geocoding server cannot be reached
 * here. See GeocodeSearch.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private String city;

    public String getCity() {
        return city;
    }
}
