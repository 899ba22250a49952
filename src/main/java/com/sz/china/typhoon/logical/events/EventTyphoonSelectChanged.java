/*
 * Event carrying one Typhoon in newTyphoon, assigned from the constructor argument.
 */
package com.sz.china.typhoon.logical.events;

import com.sz.china.typhoon.models.Typhoon;

public class EventTyphoonSelectChanged {
    public Typhoon newTyphoon;

    public EventTyphoonSelectChanged(Typhoon typhoon) {
        newTyphoon = typhoon;
    }
}
