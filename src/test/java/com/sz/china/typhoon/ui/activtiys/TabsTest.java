/*
 * Robolectric tests that drive the home screen's tabs: change city, the typhoon picker, the
 * function layers, the city guide and settings. Each test builds a MainActivity, either through
 * the start helper imported from MainActivityTest or directly with TestEnv's network off. It then
 * taps views through click and waits on EventBus events recorded by a TestEnv.Events before
 * settling and checking views, dialogs, map overlays and stored settings. TestEnv.reset runs after
 * each test, because the tests write shared statics such as GlobalConstants.curTouchCity and
 * SpUtils values.
 */
package com.sz.china.typhoon.ui.activtiys;

import static com.sz.china.typhoon.ui.activtiys.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.GroundOverlay;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.events.EventAAddLayerLoaded;
import com.sz.china.typhoon.logical.events.EventCityGuideLoaded;
import com.sz.china.typhoon.logical.events.EventSearchCityList;
import com.sz.china.typhoon.logical.events.EventTouchCityLoaded;
import com.sz.china.typhoon.logical.events.EventTyphoonListChanged;
import com.sz.china.typhoon.logical.events.EventTyphoonPathLoaded;
import com.sz.china.typhoon.logical.events.EventUpdateInfoLoaded;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.SearchCity;
import com.sz.china.typhoon.models.enums.AddLayerType;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.ui.dialogs.ChangeCityDialog;
import com.sz.china.typhoon.ui.dialogs.PushTimeSetDialog;
import com.sz.china.typhoon.utils.LocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.EnumSet;

import de.greenrobot.event.EventBus;
import kankan.wheel.widget.WheelView;

/** The map home's tabs: change city, typhoon picker, function, guide, settings. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * JUnit runs this after every test, whether it passed or failed, so a failure cannot leave its
     * settings to the next test.
     */
    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /**
     * The open tab's panel is taken as the first child of lyContainer. getChildAt returns null
     * when the container is empty, which is what the "panel closes" assertions check.
     */
    private static View panel(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.lyContainer)).getChildAt(0);
    }

    /**
     * performClick runs the listener at once, and idle then runs the main-looper tasks already
     * due. Work the listener posted for now is therefore done before the caller asserts, while
     * delayed posts are not run.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the change-city dialog and checks its default cities, a search, a repeated search
     * answered from cache, a stale reply, an empty key, and finally picking a city from the grid.
     */
    @Test
    public void changeCitySearchesAndMovesTheTouchPoint() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        click(activity.findViewById(R.id.tvLocateCity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeCityDialog);
        // The dialog's first list arrives as an EventSearchCityList, and the test waits for it and
        // settles before reading the grid and the auto-located city.
        events.await(EventSearchCityList.class);
        TestEnv.settle(100);
        GridView grid = dialog.findViewById(R.id.gvDefultCitys);
        assertEquals("深圳", ((SearchCity) grid.getAdapter().getItem(0)).cityname);
        assertEquals("深圳", ((TextView) dialog.findViewById(R.id.tvAutoLocCity)).getText().toString());

        // Emptying the recorded events keeps the earlier EventSearchCityList from satisfying the
        // next await.
        events.posted.clear();
        ((EditText) dialog.findViewById(R.id.etKey)).setText("广州");
        click(dialog.findViewById(R.id.btnSearch));
        events.await(EventSearchCityList.class);
        TestEnv.settle(100);
        ListView results = dialog.findViewById(R.id.lvSearchResult);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("广州", ((SearchCity) results.getAdapter().getItem(0)).cityname);
        // Searching the same key "广州" again must not show lyLoading, because the answer comes from
        // the cache.
        click(dialog.findViewById(R.id.btnSearch));
        assertNotEquals("a cached answer hides the loading", View.VISIBLE, dialog.findViewById(R.id.lyLoading).getVisibility());

        // A reply posted for the key "广" while the box holds "广州" must be ignored, so the list
        // keeps its one result.
        EventBus.getDefault().post(new EventSearchCityList("广", Collections.<SearchCity>emptyList()));
        assertEquals("a reply to an older key is dropped", 1, results.getAdapter().getCount());

        // An empty key still produces an EventSearchCityList, and the result list ends with zero
        // rows.
        events.posted.clear();
        ((EditText) dialog.findViewById(R.id.etKey)).setText("");
        click(dialog.findViewById(R.id.btnSearch));
        events.await(EventSearchCityList.class);
        TestEnv.settle(100);
        assertEquals(0, results.getAdapter().getCount());

        events.posted.clear();
        // Position 2 is the grid's third default city, 香港. Picking it closes the dialog, posts a
        // touch-city event for 香港 and then a path load, after which the label reads 香港. A marker
        // is expected at the GPS point converted by gpsToGcjPoint.
        grid.performItemClick(null, 2, 0);
        assertFalse(dialog.isShowing());
        assertEquals("香港", events.await(EventTouchCityLoaded.class).locationCity.currentCity.cityName);
        events.await(EventTyphoonPathLoaded.class);
        TestEnv.settle(100);
        assertEquals("香港", text(activity, R.id.tvLocateCity));
        assertNotNull(markerAt(activity, LocationUtils.gpsToGcjPoint(22.32, 114.17)));
    }

    /**
     * Opens the typhoon picker, drags the year wheel, taps the typhoon wheel and confirms. It then
     * checks that the chosen typhoon's name reaches the screen and that a tap on the blank area
     * closes the panel.
     */
    @Test
    public void typhoonPickerLoadsTheChosenTyphoon() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        click(activity.findViewById(R.id.tvTyphoon));
        events.await(EventTyphoonListChanged.class);
        TestEnv.settle(100);
        WheelView years = activity.findViewById(R.id.wvYear);
        WheelView typhoons = activity.findViewById(R.id.wvTyphoon);
        assertEquals("2026年", years.getViewAdapter().getItem(0).toString());
        assertEquals("海神", typhoons.getViewAdapter().getItem(0).toString());

        // The test treats the wheel as three rows tall. With a height of 300, rowHeight is 100, so
        // the drag goes from y=200 to y=80, which is 1.2 rows upward, and the year moves from
        // index 0 to index 1.
        float rowHeight = years.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, rowHeight * 2, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 20, rowHeight * 1.4f, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 20, rowHeight * 0.8f, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 20, rowHeight * 0.8f, 0));
        // Idling lets the wheel's posted scroll work finish before its current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, years.getCurrentItem());
        assertEquals("the year refills the typhoons", "飞燕", typhoons.getViewAdapter().getItem(0).toString());

        // A still tap at 2.5 rows, in the bottom third below the centre row, moves the typhoon
        // wheel down one item to index 1.
        typhoons.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_DOWN, 20, rowHeight * 2.5f, 0));
        typhoons.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 20, rowHeight * 2.5f, 0));
        assertEquals(1, typhoons.getCurrentItem());

        click(activity.findViewById(R.id.btnOk));
        assertNull("the panel closes", panel(activity));
        // The name arrives after its data loads, so the label is polled up to 100 times with a 50
        // ms settle each until it holds "珊瑚(".
        for (int i = 0; i < 100 && !text(activity, R.id.tvTyphoonName).contains("珊瑚("); i++) TestEnv.settle(50);
        assertEquals(" 珊瑚(超强台风)", text(activity, R.id.tvTyphoonName));

        click(activity.findViewById(R.id.tvTyphoon));
        click(activity.findViewById(R.id.tvTyphoon));
        assertNotNull(panel(activity));
        // After the two tab taps the panel is open, and a tap on vBlank must close it.
        click(activity.findViewById(R.id.vBlank));
        assertNull("the blank area closes it", panel(activity));
    }

    /**
     * With the network off before the screen starts, the picker shows tvNoDatas, and OK only
     * toasts "请选择台风".
     */
    @Test
    public void withoutATyphoonListNothingCanBeChosen() {
        TestEnv.network(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity.findViewById(R.id.tvTyphoon));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoDatas).getVisibility());
        click(activity.findViewById(R.id.btnOk));
        assertEquals("请选择台风", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two layers are turned on together, and unticking both must remove every ground overlay they
     * added.
     */
    @Test
    public void twoLayersAtOnceAllLeaveTheMap() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        click(activity.findViewById(R.id.tvFunction));
        click(activity.findViewById(R.id.cbRadar));
        events.await(EventAAddLayerLoaded.class);
        // Clearing the recorded events makes the second await wait for the 24-hour layer's own
        // event.
        events.posted.clear();
        click(activity.findViewById(R.id.cb24Hour));
        events.await(EventAAddLayerLoaded.class);
        TestEnv.settle(200);
        // The expected 5 is the four radar frames plus one rain picture. The radar alone gives 4
        // in the function-tab test.
        assertEquals("four radar frames and the rain picture", 5, count(activity, GroundOverlay.class));
        click(activity.findViewById(R.id.cbRadar));
        click(activity.findViewById(R.id.cb24Hour));
        assertEquals(0, count(activity, GroundOverlay.class));
    }

    /**
     * Ticks made on one MainActivity must survive its full pause, stop and destroy. A second
     * MainActivity shows cb1Hour ticked, and GlobalConstants holds exactly satellite and r01h.
     */
    @Test
    public void theLayerSelectionOutlivesTheScreen() {
        TestEnv.network(false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        click(first.get().findViewById(R.id.tvFunction));
        click(first.get().findViewById(R.id.cbSatelliteClaud));
        click(first.get().findViewById(R.id.cb1Hour));
        first.pause().stop().destroy();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(second.findViewById(R.id.tvFunction));
        assertTrue(((CheckBox) second.findViewById(R.id.cb1Hour)).isChecked());
        assertEquals(EnumSet.of(AddLayerType.satellite, AddLayerType.r01h), GlobalConstants.getSelectedLayers());
    }

    /**
     * Covers the map type, traffic, radar frames, the one-of-a-group rain and wind boxes, the
     * alarm overlay and the Guangzhou forecast box. That box is disabled once a past typhoon's
     * path loads.
     */
    @Test
    public void functionTabSetsTheMapAndItsLayers() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        click(activity.findViewById(R.id.tvFunction));
        click(activity.findViewById(R.id.cbMapSatellite));
        click(activity.findViewById(R.id.cbMapTraffic));
        assertEquals(AMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
        assertTrue(map(activity).isTrafficEnabled());

        TestEnv.Events events = new TestEnv.Events();
        click(activity.findViewById(R.id.cbRadar));
        events.await(EventAAddLayerLoaded.class);
        TestEnv.settle(200);
        assertEquals("the radar frames are drawn", 4, count(activity, GroundOverlay.class));

        // Ticking 1h and then 3h leaves only r03h, and a second tap on 3h leaves no rain layer
        // selected.
        click(activity.findViewById(R.id.cb1Hour));
        click(activity.findViewById(R.id.cb3Hour));
        assertTrue(GlobalConstants.getSelectedLayers().contains(AddLayerType.r03h));
        assertFalse("rain boxes are one of a group", GlobalConstants.getSelectedLayers().contains(AddLayerType.r01h));
        click(activity.findViewById(R.id.cb3Hour));
        assertFalse("a second tap clears", GlobalConstants.getSelectedLayers().contains(AddLayerType.r03h));
        // The wind boxes behave the same way: ticking 10-min wind after instant wind swaps wind
        // for wind10.
        click(activity.findViewById(R.id.cbWinInstance));
        click(activity.findViewById(R.id.cbWind10min));
        assertTrue(GlobalConstants.getSelectedLayers().contains(AddLayerType.wind10));
        assertFalse(GlobalConstants.getSelectedLayers().contains(AddLayerType.wind));

        click(activity.findViewById(R.id.cbAlarmOverlay));
        assertFalse(GlobalConstants.isShowAlarmOverlay());

        // While the current typhoon is shown, the Guangzhou box is enabled, and ticking it adds
        // "listBCGZ0" to GlobalConstants.
        CheckBox guangzhou = activity.findViewById(R.id.cbForeGZT);
        assertTrue(guangzhou.isEnabled());
        click(guangzhou);
        assertTrue(GlobalConstants.containsTai("listBCGZ0"));

        events.posted.clear();
        // Loading the path for "202611" directly makes that typhoon current. The box must then
        // turn disabled, because it is a past typhoon.
        DataRequestSender.getTyphoonPathSync("202611", 22.54, 114.06, false, false);
        events.await(EventTyphoonPathLoaded.class);
        TestEnv.settle(100);
        assertFalse("a past typhoon has no agency forecasts", guangzhou.isEnabled());
    }

    /**
     * Opens the guide for the located city and checks the number of steps, each step's message and
     * the page that line3 opens. With no touch city, the message is hidden and line1 only toasts.
     */
    @Test
    public void guideTabShowsTheCityGuide() throws Exception {
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        click(activity.findViewById(R.id.tvGuide));
        events.await(EventCityGuideLoaded.class);
        TestEnv.settle(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyTab2).getVisibility());
        // Grade 2 shows two steps, so lyTab2 is visible and lyTab3 is gone.
        assertEquals("grade 2 shows two steps", View.GONE, activity.findViewById(R.id.lyTab3).getVisibility());
        assertTrue(text(activity, R.id.tvTabMessage).startsWith("关注台风最新消息"));
        click(activity.findViewById(R.id.lyTab2));
        assertTrue(text(activity, R.id.tvTabMessage).startsWith("停止户外集体活动"));
        // line3 starts a page, and startedTitle must read its title as 应急避难场所.
        click(activity.findViewById(R.id.line3));
        assertEquals("应急避难场所", startedTitle(activity));

        // Clearing the touch city and tapping the tab twice rebuilds the guide with no city to
        // describe.
        GlobalConstants.curTouchCity = null;
        click(activity.findViewById(R.id.tvGuide));
        click(activity.findViewById(R.id.tvGuide));
        assertEquals(View.GONE, activity.findViewById(R.id.tvTabMessage).getVisibility());
        click(activity.findViewById(R.id.line1));
        assertEquals("未获取到城市信息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Covers settings: the update offer and its download page, the push switch, the push-time
     * dialog and its equal-hours check, feedback, and unbinding Sina.
     */
    @Test
    public void settingsTabSavesAndOffersTheUpdate() throws Exception {
        // A token and secret are saved before the screen starts, so the Sina icon begins bound and
        // a tap on it can unbind.
        SpUtils.saveXinlangOauthToken("token");
        SpUtils.saveXinlangOauthTokenSecret("secret");
        MainActivity activity = start(22.54, 114.06);
        TestEnv.Events events = new TestEnv.Events();
        click(activity.findViewById(R.id.tvSet));
        events.await(EventUpdateInfoLoaded.class);
        TestEnv.settle(100);
        // The update info reports a newer version, so ivUpdate shows. lyUpdate then opens
        // CommonWebviewActivity with the title and the apk address as extras.
        assertEquals("a newer version", View.VISIBLE, activity.findViewById(R.id.ivUpdate).getVisibility());
        click(activity.findViewById(R.id.lyUpdate));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("版本更新", page.getStringExtra(CommonWebviewActivity.EXTRE_TITLE_STRING));
        assertEquals("http://typhoon-api.example:80/download/typhoon-2.30.apk",
                page.getStringExtra(CommonWebviewActivity.EXTRE_WEB_URL_STRING));

        View push = panel(activity).findViewById(R.id.tbPushSwitch);
        click(push);
        // The read defaults to true, so a false result proves the switch stored false.
        assertFalse(SpUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", true));

        click(panel(activity).findViewById(R.id.lyPushTime));
        Dialog times = ShadowDialog.getLatestDialog();
        assertTrue(times instanceof PushTimeSetDialog);
        assertEquals(android.graphics.Color.BLACK, ((TextView) times.findViewById(R.id.tvRight)).getCurrentTextColor());
        ((TimePicker) times.findViewById(R.id.tpTimeFrom)).setHour(8);
        ((TimePicker) times.findViewById(R.id.tpTimeTo)).setHour(20);
        // In this dialog btnLeft saves the hours. 8 and 20 are then shown as "08:00 -20:00".
        click(times.findViewById(R.id.btnLeft));
        assertEquals("08:00 -20:00", ((TextView) panel(activity).findViewById(R.id.tvPushTime)).getText().toString());

        click(panel(activity).findViewById(R.id.lyPushTime));
        times = ShadowDialog.getLatestDialog();
        ((TimePicker) times.findViewById(R.id.tpTimeFrom)).setHour(9);
        ((TimePicker) times.findViewById(R.id.tpTimeTo)).setHour(9);
        // Equal start and end hours (9 and 9) are refused with a toast. The stored start hour
        // stays 8, which the read's default of 7 would not give, and the label stays unchanged.
        click(times.findViewById(R.id.tvRight));
        assertEquals("您设置的开始时间和结束时间相同，请重新设置！", ShadowToast.getTextOfLatestToast());
        assertEquals(8, SpUtils.getInt("KEY_PUSH_TIME_FROM_HOUR", 7));
        assertEquals("08:00 -20:00", ((TextView) panel(activity).findViewById(R.id.tvPushTime)).getText().toString());

        click(panel(activity).findViewById(R.id.lyFeedback));
        // Feedback starts an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        click(panel(activity).findViewById(R.id.ivSina));
        // One tap on the bound icon clears the stored token to "".
        assertEquals("tapping the bound icon unbinds", "", SpUtils.getXinlangOauthToken());
    }
}
