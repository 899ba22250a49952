/*
 * Stand-in for the AMap search SDK (com.amap.api.services): its geocoding server cannot be reached
 * here. See GeocodeSearch.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeQuery query;

    public GeocodeQuery getGeocodeQuery() {
        return query;
    }
}
