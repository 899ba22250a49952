/*
 * Event payload holding one CityForecast in the public newCityForecast field.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.CityForecast;

public class EventCityForecastLoaded {
    public CityForecast newCityForecast;

    public EventCityForecastLoaded(CityForecast cityForecast) {
        newCityForecast = cityForecast;
    }
}
