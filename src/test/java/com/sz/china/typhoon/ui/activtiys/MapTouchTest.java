/*
 * Checks how MainActivity reacts to map taps and to the refresh and locate buttons, using
 * MainActivityTest's helpers. A tap on land must post EventTouchCityLoaded and then
 * EventTyphoonPathLoaded, move the touch marker, and update the city and alarm views. A tap on the
 * sea must post neither event. Refresh must return to the fix's city. Successive presses of the
 * locate button must zoom on the typhoon to 8 and then to 5.
 */
package com.sz.china.typhoon.ui.activtiys;

import static com.sz.china.typhoon.ui.activtiys.MainActivityTest.*;
import static org.junit.Assert.*;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.events.EventTouchCityLoaded;
import com.sz.china.typhoon.logical.events.EventTyphoonPathLoaded;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping the map, the refresh and locate buttons and zooming. */
@RunWith(RobolectricTestRunner.class)
public class MapTouchTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    @Test
    public void aTapOnLandMovesTheTouchPointAndATapOnTheSeaChangesNothing() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        LatLng beihai = new LatLng(22.0, 109.6);
        map(activity).moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(beihai));
        // The camera is centred on the point first, so the tap falls inside the map view.
        tap(activity, beihai);
        assertEquals("北海", events.await(EventTouchCityLoaded.class).locationCity.currentCity.cityName);
        events.await(EventTyphoonPathLoaded.class);
        TestEnv.settle(700);
        // posted is cleared before each new tap, so the later checks see only the events that tap
        // caused.
        events.posted.clear();
        LatLng land = new LatLng(23.9, 115.9);
        tap(activity, land);
        assertEquals("汕头", events.await(EventTouchCityLoaded.class).locationCity.currentCity.cityName);
        events.await(EventTyphoonPathLoaded.class);
        TestEnv.settle(200);
        assertEquals("汕头", text(activity, R.id.tvLocateCity));
        assertNotNull("the touch point moved there", markerAt(activity, land));
        assertEquals("after a city without alarms", View.VISIBLE, activity.findViewById(R.id.ivAlarm1).getVisibility());

        events.posted.clear();
        LatLng sea = new LatLng(17.0, 121.0);
        tap(activity, sea);
        // The long settle gives any lookup started by the sea tap time to post before the recorded
        // events are checked.
        TestEnv.settle(1000);
        for (Object event : events.posted) {
            assertFalse(event instanceof EventTouchCityLoaded || event instanceof EventTyphoonPathLoaded);
        }
        // No visible marker lies within 0.03 degrees of the sea tap, so the touch point did not
        // move there.
        assertNull(markerAt(activity, sea));
        assertEquals("汕头", text(activity, R.id.tvLocateCity));
    }

    @Test
    public void refreshReturnsToTheFixAndLocateZoomsToTheTyphoon() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        tap(activity, new LatLng(23.9, 115.9));
        events.await(EventTouchCityLoaded.class);
        TestEnv.settle(2000);

        events.posted.clear();
        activity.findViewById(R.id.btnRefresh).performClick();
        assertEquals("深圳", events.await(EventTouchCityLoaded.class).locationCity.currentCity.cityName);
        events.await(EventTyphoonPathLoaded.class);
        TestEnv.settle(200);
        assertEquals("深圳", text(activity, R.id.tvLocateCity));
        // ivAlarm2 must be gone: the fix's city shows one alarm icon, after the tapped city had
        // shown two.
        assertEquals("one alarm after 汕头's two", View.GONE, activity.findViewById(R.id.ivAlarm2).getVisibility());

        activity.findViewById(R.id.btnToMyLocation).performClick();
        // Each settle of 1100 waits for the animated camera move of the locate button to end.
        TestEnv.settle(1100);
        assertEquals(8f, map(activity).getCameraPosition().zoom, 0.01);
        assertEquals(20.6, map(activity).getCameraPosition().target.latitude, 0.01);
        int markersAt8 = overlays(activity, Marker.class).size();
        activity.findViewById(R.id.btnToMyLocation).performClick();
        TestEnv.settle(1100);
        assertEquals(5f, map(activity).getCameraPosition().zoom, 0.01);
        int markersAt5 = overlays(activity, Marker.class).size();
        // Fewer visible markers at zoom 5 than at 8 shows date labels being hidden as the view
        // widens.
        assertTrue("date labels thin out when zooming out", markersAt5 < markersAt8);

        map(activity).moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(map(activity).getCameraPosition().target, 4));
        // Dropping to zoom 4 must hide the effect-city markers, so the visible count falls again.
        assertTrue("effect cities hide at zoom 4", overlays(activity, Marker.class).size() < markersAt5);
    }
}
