/*
 * Signal event with no data; only its class carries meaning.
 */
package com.sz.china.typhoon.logical.events;

public class EventRefrseUi {

    public EventRefrseUi() {
    }
}
