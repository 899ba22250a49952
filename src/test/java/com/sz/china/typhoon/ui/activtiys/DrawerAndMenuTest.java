/*
 * Tests MainActivity's detail drawer, its sliding menu and long-press full screen, using
 * MainActivityTest's static helpers start, text, map and startedTitle. swipe sends a bare down/up
 * pair to the message bar: an upward move opens the city panel and a downward move closes it, but
 * only once the city data has loaded. The menu tests pick map types and a scope from popup lists,
 * flip the push switch against its stored value, and check the title of each page the menu opens.
 * PointWindDataView is also drawn once with a single data point.
 */
package com.sz.china.typhoon.ui.activtiys;

import static com.sz.china.typhoon.ui.activtiys.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.PlaceWindData;
import com.sz.china.typhoon.ui.widget.PointWindDataView;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The detail drawer, the sliding menu and full screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndMenuTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /**
     * Sends only DOWN and UP, 100 ms apart, at x = 10 with no MOVE between them. fromY 200 to toY
     * 100 is an upward swipe; 100 to 200 is downward.
     */
    private static void swipe(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void beforeTheCityLoadsTheDrawerStaysClosed() {
        // Location is granted but the network is off, so the city never loads and the swipe only
        // produces the toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestEnv.network(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        swipe(activity.findViewById(R.id.lyTyphoonMsg), 200, 100);
        assertEquals("数据加载中，请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWindChartDrawsASingleHourAtLevelEight() {
        // Lays out and draws a one-item list, value 8, into a 400×200 bitmap. The test passes if
        // nothing throws.
        PointWindDataView wind = new PointWindDataView(RuntimeEnvironment.getApplication());
        PlaceWindData eight = new PlaceWindData();
        eight.time = "08时";
        eight.value = 8;
        wind.setDatalist(Collections.singletonList(eight));
        wind.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        wind.layout(0, 0, 400, 200);
        wind.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void swipesOpenAndCloseTheCityPanel() throws Exception {
        // start is MainActivityTest's helper; all three tests here pass it the same two arguments.
        MainActivity activity = start(22.54, 114.06);
        // The city panel is the drawer's child at index 1.
        View panel = ((ViewGroup) activity.findViewById(R.id.drawer)).getChildAt(1);
        swipe(activity.findViewById(R.id.lyTyphoonMsg), 200, 100);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("深圳", text(activity, R.id.tvLocation));
        assertTrue(text(activity, R.id.tvTyphoonDetails).startsWith("台风「海神」距离深圳"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAlarm1).getVisibility());

        swipe(activity.findViewById(R.id.lyTyphoonMsg), 100, 200);
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.btnToTyphoonDetails).performClick();
        assertEquals("the details button opens it too", View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void theMenuSetsTheMapAndOpensItsPages() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        activity.findViewById(R.id.btnSetUp).performClick();
        View menu = activity.findViewById(R.id.svSlidingMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("版本号：V2.20", text(activity, R.id.tvVersionNumber));

        activity.findViewById(R.id.rlMapTypeContainer).performClick();
        // Each click on the container opens a new popup, so the latest one is fetched again before
        // every selection.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.ppListView);
        // Item 1 gives satellite with traffic off; item 2 turns traffic on as well.
        shadowOf(types).performItemClick(1);
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
        assertFalse(map(activity).isTrafficEnabled());
        assertEquals("卫星", text(activity, R.id.tvMap));
        activity.findViewById(R.id.rlMapTypeContainer).performClick();
        types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ppListView);
        shadowOf(types).performItemClick(2);
        assertTrue("混合 adds traffic", map(activity).isTrafficEnabled());

        activity.findViewById(R.id.rlSetScopeContainer).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rl300).performClick();
        // The scope label is checked after the popup has been dismissed.
        popup.dismiss();
        assertEquals("台风临近300KM", text(activity, R.id.tvScope));

        android.widget.ToggleButton push = activity.findViewById(R.id.tbPushSwitch);
        assertTrue("push is on until switched off", push.isChecked());
        push.performClick();
        // The default passed to getBoolean is the opposite of the toggle state, so the assertion
        // passes only if a value equal to the toggle state was actually stored.
        assertEquals(push.isChecked(), SpUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", !push.isChecked()));
        // The second click checks the opposite direction of the switch.
        push.performClick();
        assertEquals(push.isChecked(), SpUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", !push.isChecked()));

        activity.findViewById(R.id.llTyphoonRank).performClick();
        // startedTitle reads the title from the next started page, so each click is checked right
        // after it happens.
        assertEquals("台风等级说明", startedTitle(activity));
        activity.findViewById(R.id.llTyphoonPrepare).performClick();
        assertEquals("台风来临前的准备", startedTitle(activity));
        activity.findViewById(R.id.llEmergencyShelters).performClick();
        assertEquals("应急避难场所", startedTitle(activity));
        activity.findViewById(R.id.llAskAndHelp).performClick();
        assertEquals("咨询及求助方式", startedTitle(activity));
        activity.findViewById(R.id.wb).performClick();
        assertEquals("微博互动", startedTitle(activity));
        activity.findViewById(R.id.llProblems).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.tvRecommended).performClick();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.lyAppContainer)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyAppContainer).getVisibility());

        // Once the current city is cleared, the ask-and-help entry only shows a toast and starts
        // nothing.
        com.sz.china.typhoon.logical.constants.GlobalConstants.curTouchCity = null;
        activity.findViewById(R.id.llAskAndHelp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获取到城市信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second click on the same button closes the menu.
        activity.findViewById(R.id.btnSetUp).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void aLongPressTogglesFullScreen() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        View mapView = activity.findViewById(R.id.mapView);
        // A long press: DOWN, a 1-pixel MOVE that stays within the touch slop, then 1600 ms idled
        // on the main looper so the long-press timeout fires before UP.
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 101, 301, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyMapOver).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivUnFs).getVisibility());

        // Clicking the exit icon reverses both visibilities.
        activity.findViewById(R.id.ivUnFs).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyMapOver).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivUnFs).getVisibility());
    }
}
