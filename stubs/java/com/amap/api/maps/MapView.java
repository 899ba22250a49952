/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps): the served map renders through a native
 * library that never starts under Robolectric. A plain View.
 */
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
