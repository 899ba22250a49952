/*
 * Signal event with no fields; its type is the whole message.
 */
package com.sz.china.typhoon.logical.events;

public class EventTyphoonListChanged {
    public EventTyphoonListChanged() {
    }
}
