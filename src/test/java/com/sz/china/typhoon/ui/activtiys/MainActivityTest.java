/*
 * Tests that MainActivity, once it has location permission, a network and a GPS fix, loads the
 * typhoon path and draws it on the map. It also holds static helpers that the other map tests
 * import. start builds the activity, feeds a fix through TestEnv and waits for
 * EventTyphoonPathLoaded before returning. map, overlays, count and markerAt read the map's
 * overlays, tap sends a touch down/up pair, and text and startedTitle read views and the next
 * started intent. The tests count overlays by colour, z-index and type, check the camera, and post
 * EventTyphoonPathLoaded themselves to see how the header text reacts.
 */
package com.sz.china.typhoon.ui.activtiys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MapOverlay;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.events.EventTyphoonPathLoaded;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.Typhoon;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.ui.views.TyphoonSelectView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The map home starts and shows the typhoon for the fix. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MainActivity as AppStart starts it: location granted, Wi-Fi, a GPS fix; waits for the path. */
    public static MainActivity start(double lat, double lon) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestEnv.network(true);
        // The recorder is created before the activity is built and the fix is given, ahead of the
        // await on the path event below.
        TestEnv.Events events = new TestEnv.Events();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.locate(lat, lon);
        events.await(EventTyphoonPathLoaded.class);
        // The extra settle after the path event gives the map time to finish drawing. The label
        // and camera checks in the tests depend on this.
        TestEnv.settle(700);
        return activity;
    }

    static AMap map(MainActivity activity) {
        return ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Only overlays that are both of the type and visible are returned. count also includes hidden
     * ones.
     */
    static <T extends MapOverlay> List<T> overlays(MainActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (MapOverlay overlay : map(activity).getOverlays()) {
            if (type.isInstance(overlay) && overlay.isVisible()) found.add(type.cast(overlay));
        }
        return found;
    }

    /** A finger down and up on the map view where the point lies. */
    static void tap(MainActivity activity, LatLng point) {
        MapView mapView = activity.findViewById(R.id.mapView);
        // Projects the point to screen pixels of the map view, so the touch lands where the map
        // draws that point.
        PointF p = mapView.toScreenLocation(point);
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The up event is at the same pixel and 50 ms after the down, so the pair is a short press
        // with no movement.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Idling the main looper runs the handling the touch queued, so callers can check its
        // effects right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible marker at a point of the map (within a pixel or so), or null. */
    static Marker markerAt(MainActivity activity, LatLng point) {
        for (Marker marker : overlays(activity, Marker.class)) {
            LatLng p = marker.getPosition();
            // The match window is 0.03 degrees in both latitude and longitude, and the first
            // visible marker inside it is returned. For example, a marker at 23.92 matches a point
            // at 23.9, but one at 23.94 does not.
            if (Math.abs(p.latitude - point.latitude) < 0.03 && Math.abs(p.longitude - point.longitude) < 0.03) return marker;
        }
        return null;
    }

    /** How many overlays of a type the map holds, shown or not. */
    static int count(MainActivity activity, Class<? extends MapOverlay> type) {
        int n = 0;
        // Counts every overlay of the type, visible or hidden. This lets a test catch duplicates
        // that are drawn but hidden.
        for (MapOverlay overlay : map(activity).getOverlays()) if (type.isInstance(overlay)) n++;
        return n;
    }

    /** The title of the web page the activity opened next. */
    static String startedTitle(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails unless the next intent targets CommonWebviewActivity, and only then reads its
        // title extra.
        assertEquals(CommonWebviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(CommonWebviewActivity.EXTRE_TITLE_STRING);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    @Test
    public void theFixLoadsTheActiveTyphoonOnTheMap() throws Exception {
        MainActivity activity = start(22.54, 114.06);

        int warningLines = 0;
        List<Polyline> lines = overlays(activity, Polyline.class);
        for (Polyline line : lines) {
            // Polylines of exactly this colour are taken as the warning lines.
            if (line.getColor() == Color.argb(255, 241, 244, 12)) warningLines++;
        }
        assertEquals("24h and 48h warning lines", 2, warningLines);
        // The total must cover the 2 warning lines plus at least 12 more, so at least 14 visible
        // polylines.
        assertTrue("track and forecast segments", lines.size() >= 2 + 12);
        assertTrue("wind circles", overlays(activity, Polygon.class).size() >= 2);
        assertEquals("the camera is on the typhoon", 20.6, map(activity).getCameraPosition().target.latitude, 0.05);
        assertEquals(6f, map(activity).getCameraPosition().zoom, 0.01);
        assertTrue("labels, points, effect cities, touch point", overlays(activity, Marker.class).size() > 20);
        int labels = 0;
        // Z-index 999 marks the date labels. Below, z-index 700 marks the forecast dates.
        for (Marker marker : overlays(activity, Marker.class)) if (marker.getZIndex() == 999) labels++;
        assertTrue("date labels show once the camera has landed", labels > 0);
        int markers = count(activity, Marker.class);
        // Moving to the same target at the same zoom 6 must leave the overlay total, hidden ones
        // included, unchanged. This catches a redraw that adds the effect cities a second time.
        map(activity).moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(map(activity).getCameraPosition().target, 6));
        assertEquals("a camera move adds no second set of effect cities", markers, count(activity, Marker.class));
        map(activity).moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(map(activity).getCameraPosition().target, 4));
        int forecastDates = 0;
        for (Marker marker : overlays(activity, Marker.class)) if (marker.getZIndex() == 700) forecastDates++;
        assertEquals("zoomed out, only the last forecast date shows", 1, forecastDates);

        assertEquals(" 海神(强台风)", text(activity, R.id.tvTyphoonName));
        assertTrue(text(activity, R.id.tvTyinfo).startsWith("中心风力15级"));
        assertFalse(text(activity, R.id.tvTime).isEmpty());
        assertEquals("深圳", text(activity, R.id.tvLocateCity));
        assertEquals("one alarm icon", 1, ((ViewGroup) activity.findViewById(R.id.lyTyphoonContainer)).getChildCount());

        // A path event with a null path must switch the name field to the no-typhoon prompt
        // string.
        EventBus.getDefault().post(new EventTyphoonPathLoaded(null, false));
        assertEquals(activity.getString(R.string.no_typhoon_prompt), text(activity, R.id.tvTyphoonName));
    }

    @Test
    public void typhoonInfoWithoutASpaceStillShows() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        // A new recorder is made after start, so the await below sees the event from the request
        // that follows.
        TestEnv.Events events = new TestEnv.Events();
        // Requests the path again directly, to get a TyphoonPath whose fields the test can edit
        // and post again.
        DataRequestSender.getTyphoonPathSync("", 22.54, 114.06, false, false);
        TyphoonPath path = events.await(EventTyphoonPathLoaded.class).typhoonPath;
        TestEnv.settle(100);
        // tyinfo has no space before the wind text. The name field must still show only the part
        // before the wind wording.
        path.tyinfo = "海神中心风力15级";
        EventBus.getDefault().post(new EventTyphoonPathLoaded(path, false));
        assertEquals("海神", text(activity, R.id.tvTyphoonName));

        Typhoon chosen = new Typhoon();
        chosen.tyid = path.tyid;
        chosen.tyname = "海神";
        // Even with a typhoon chosen in TyphoonSelectView, the name shown comes from tyinfo, not
        // from the chosen typhoon's tyname. Here tyname is 海神 but 珊瑚 is expected.
        TyphoonSelectView.getSelf(activity).setCurSelectTyphoon(chosen);
        path.tyinfo = "珊瑚最大中心风力15级";
        EventBus.getDefault().post(new EventTyphoonPathLoaded(path, false));
        assertEquals("珊瑚", text(activity, R.id.tvTyphoonName));
    }
}
