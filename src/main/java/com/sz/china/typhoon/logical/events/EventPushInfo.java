/*
 * Event carrying a list of message strings, stored by reference.
 */
package com.sz.china.typhoon.logical.events;

import java.util.List;

public class EventPushInfo {
    public List<String> msgs;

    public EventPushInfo(List<String> msgs) {
        this.msgs = msgs;
    }
}
