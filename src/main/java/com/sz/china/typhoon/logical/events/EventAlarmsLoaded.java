/*
 * Event payload holding the AlarmDetail list passed to its constructor, stored as given.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.AlarmDetail;

import java.util.List;

public class EventAlarmsLoaded {
    public List<AlarmDetail> alarms;

    public EventAlarmsLoaded(List<AlarmDetail> alarms) {
        this.alarms = alarms;
    }
}
