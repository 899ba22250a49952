/*
 * Event carrying a tab index as an int in curTab.
 */
package com.sz.china.typhoon.logical.events;

public class EventTabChanged {
    public int curTab = 0;

    public EventTabChanged(int curTab) {
        this.curTab = curTab;
    }
}
