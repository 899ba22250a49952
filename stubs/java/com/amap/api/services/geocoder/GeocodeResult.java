/*
 * Stand-in for the AMap search SDK (com.amap.api.services): its geocoding server cannot be reached
 * here. See GeocodeSearch.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private final GeocodeQuery query;

    GeocodeResult(GeocodeQuery query) {
        this.query = query;
    }

    public GeocodeQuery getGeocodeQuery() {
        return query;
    }
}
