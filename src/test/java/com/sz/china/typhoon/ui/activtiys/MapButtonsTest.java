/*
 * Drives MainActivity's map buttons and marker taps after start has loaded the typhoon, using
 * MainActivityTest's static helpers. tapRow clicks a named row in a dialog's list. The tests
 * compare overlay counts before and after each choice: an agency row adds or removes dotted
 * forecast lines, and product rows add radar frames or switch the alarm overlay. Page buttons must
 * open web pages with given titles, and taps near a track point, a forecast point or a city open
 * point dialogs or the city forecast.
 */
package com.sz.china.typhoon.ui.activtiys;

import static com.sz.china.typhoon.ui.activtiys.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MapOverlay;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.events.EventAAddLayerLoaded;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.ui.dialogs.OverlayForecastSelectionDialog;
import com.sz.china.typhoon.ui.dialogs.TyphoonMarkerDialog;
import com.sz.china.typhoon.ui.dialogs.TyphoonMarkerDialogTwo;
import com.sz.china.typhoon.utils.LocationUtils;
import com.sz.china.typhoon.utils.PxUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map buttons and marker taps. */
@RunWith(RobolectricTestRunner.class)
public class MapButtonsTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /**
     * Counts the visible polylines drawn dotted. The agency test uses these as the chosen
     * agencies' forecast tracks.
     */
    private static int dottedLines(MainActivity activity) {
        int n = 0;
        for (Polyline line : overlays(activity, Polyline.class)) if (line.isDottedLine()) n++;
        return n;
    }

    /** Taps the dialog's list row whose text is the given one. */
    private static void tapRow(Dialog dialog, String text) {
        // Idles first so the dialog's list has laid out its rows. Only rows currently attached as
        // children of the list are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched on the exact text of their tvForecastData view. The first match is
            // clicked and the looper idled, so the click's effects are done on return.
            if (text.equals(((TextView) row.findViewById(R.id.tvForecastData)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + text);
    }

    @Test
    public void agencyAndProductDialogsRedrawTheMap() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        // This is the baseline. One tap on the agency must add three dotted lines, and a second
        // tap must bring back the baseline.
        int dotted = dottedLines(activity);
        activity.findViewById(R.id.btnForecastSelection).performClick();
        Dialog agencies = ShadowDialog.getLatestDialog();
        assertTrue(agencies instanceof OverlayForecastSelectionDialog);
        tapRow(agencies, "广州台");
        // The agency's list key must be registered while it is selected.
        assertTrue(GlobalConstants.containsTai("listBCGZ0"));
        assertEquals("the Guangzhou forecast track is drawn", dotted + 3, dottedLines(activity));
        tapRow(agencies, "广州台");
        assertEquals(dotted, dottedLines(activity));
        agencies.dismiss();

        boolean alarmIcon = false;
        for (Marker marker : overlays(activity, Marker.class)) {
            // Alarm icons are found by on-screen size alone: a marker whose bounds are exactly
            // dip2px(32) wide and dip2px(40) high.
            RectF bounds = marker.getBounds(map(activity).getProjection());
            if (bounds != null && bounds.width() == PxUtil.dip2px(32) && bounds.height() == PxUtil.dip2px(40)) alarmIcon = true;
        }
        assertTrue("alarm icons are 32 × 40 dp", alarmIcon);

        int markers = overlays(activity, Marker.class).size();
        activity.findViewById(R.id.btnProductOverlay).performClick();
        Dialog products = ShadowDialog.getLatestDialog();
        // The recorder is made before the radar row is tapped, so the layer event the tap leads to
        // can be awaited.
        TestEnv.Events events = new TestEnv.Events();
        tapRow(products, "雷达图动画");
        events.await(EventAAddLayerLoaded.class);
        TestEnv.settle(200);
        // count includes hidden overlays, so all four radar frames must exist whether or not each
        // is visible now.
        assertEquals("four radar frames", 4, count(activity, GroundOverlay.class));

        // Choosing the alarm overlay row must remove the radar frames. A second tap turns the
        // alarm overlay off and hides its markers, leaving fewer visible markers than before the
        // product dialog opened.
        tapRow(products, "预警信号叠加");
        assertEquals(0, count(activity, GroundOverlay.class));
        tapRow(products, "预警信号叠加");
        assertFalse(GlobalConstants.isShowAlarmOverlay());
        assertTrue("alarm markers hidden", overlays(activity, Marker.class).size() < markers);
    }

    @Test
    public void pageButtons() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        activity.findViewById(R.id.btnExpertDiagram).performClick();
        assertEquals("专家用图", startedTitle(activity));
        activity.findViewById(R.id.btnPreventionGuidelines).performClick();
        assertEquals("当前防御指引", startedTitle(activity));
        // The history entry is a text view, not a button, but it must open a web page the same
        // way.
        activity.findViewById(R.id.tvWatchBeforeState).performClick();
        assertEquals("历史动态", startedTitle(activity));

        // With no touch city set, the guidelines button must show a toast instead of opening a
        // page.
        GlobalConstants.curTouchCity = null;
        activity.findViewById(R.id.btnPreventionGuidelines).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取到城市信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markerTapsOpenPointDialogsAndTheCityForecast() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        // Points are converted with gpsToGcjPoint to match where the map draws them. The tap lands
        // 0.04 degrees south of the point and must still hit that point's marker.
        LatLng trackPoint = LocationUtils.gpsToGcjPoint(19.2, 119.5);
        tap(activity, new LatLng(trackPoint.latitude - 0.04, trackPoint.longitude));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A past track point must open TyphoonMarkerDialog. The forecast point below must open
        // TyphoonMarkerDialogTwo instead.
        assertTrue(dialog instanceof TyphoonMarkerDialog);
        assertEquals("时间：2026-09-16 08时", ((TextView) dialog.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("中心气压：945百帕", ((TextView) dialog.findViewById(R.id.tvAirp)).getText().toString());
        dialog.dismiss();

        LatLng forecastPoint = LocationUtils.gpsToGcjPoint(22.5, 113.4);
        tap(activity, new LatLng(forecastPoint.latitude - 0.04, forecastPoint.longitude));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TyphoonMarkerDialogTwo);
        assertEquals("时间：2026-09-18 02时", ((TextView) dialog.findViewById(R.id.tvTime)).getText().toString());
        dialog.dismiss();

        LatLng shantou = LocationUtils.gpsToGcjPoint(23.35, 116.68);
        // The city is tapped 0.04 degrees north of its point. This must start CityForecastActivity
        // with that city's id as the extra.
        tap(activity, new LatLng(shantou.latitude + 0.04, shantou.longitude));
        Intent forecast = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityForecastActivity.class.getName(), forecast.getComponent().getClassName());
        assertEquals("101280501", forecast.getStringExtra(CityForecastActivity.EXTRA_CITY_ID));
    }
}
