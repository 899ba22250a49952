/*
 * Event carrying a TyphoonPath plus a moveToPath flag; the constructor's move argument replaces
 * the false default.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.TyphoonPath;

public class EventTyphoonPathLoaded {
    public TyphoonPath typhoonPath;
    public boolean moveToPath = false;

    public EventTyphoonPathLoaded(TyphoonPath typhoonPath, boolean move) {
        this.typhoonPath = typhoonPath;
        moveToPath = move;
    }
}
