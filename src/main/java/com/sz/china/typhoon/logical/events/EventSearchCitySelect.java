/*
 * Event carrying one SearchCity in the public city field, set by its constructor.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.SearchCity;

public class EventSearchCitySelect {
    public SearchCity city;
    public EventSearchCitySelect(SearchCity city) {
        this.city = city;
    }
}
