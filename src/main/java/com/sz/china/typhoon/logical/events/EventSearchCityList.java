/*
 * Event pairing a key string with a SearchCity list, both assigned directly from the constructor
 * arguments.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.SearchCity;

import java.util.List;

public class EventSearchCityList {
    public String key = "";
    public List<SearchCity> list;
    public EventSearchCityList(String key, List<SearchCity> list) {
        this.key = key;
        this.list = list;
    }
}
