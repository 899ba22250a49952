/*
 * Event payload holding one CityGuide in the public newCityGuide field.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.CityGuide;

public class EventCityGuideLoaded {
    public CityGuide newCityGuide;

    public EventCityGuideLoaded(CityGuide cityGuide) {
        newCityGuide = cityGuide;
    }
}
