/*
 * Event carrying one UpdateInfo in newUpdateInfo, set by the constructor.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.UpdateInfo;

public class EventUpdateInfoLoaded {
    public UpdateInfo newUpdateInfo;

    public EventUpdateInfoLoaded(UpdateInfo info) {
        newUpdateInfo = info;
    }
}
