/*
 * Event payload holding one LocationCity, passed in through the constructor and exposed publicly.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.LocationCity;

public class EventLocationCityLoaded {
    public LocationCity locationCity;

    public EventLocationCityLoaded(LocationCity locationCity) {
        this.locationCity = locationCity;
    }
}
