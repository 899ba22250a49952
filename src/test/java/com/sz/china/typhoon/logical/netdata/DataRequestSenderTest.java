/*
 * Robolectric tests of DataRequestSender's requests. Each test starts a request, waits on
 * TestEnv.Events for the event the app posts once the reply is handled, and checks the parsed
 * model together with what was filled in: DataCaches, GlobalConstants, CityInfoDB, CityGuideDB and
 * SpUtils. The network is switched on before each test, and TestEnv.reset clears static state
 * after it. Expected names, ids and sizes are those of the server replies the tests run against.
 */
package com.sz.china.typhoon.logical.netdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sun.net.httpserver.HttpServer;
import com.sz.china.typhoon.Configer;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.db.access.CityGuideDB;
import com.sz.china.typhoon.logical.db.access.CityInfoDB;
import com.sz.china.typhoon.logical.events.EventAAddLayerLoaded;
import com.sz.china.typhoon.logical.events.EventAlarmsLoaded;
import com.sz.china.typhoon.logical.events.EventCityForecastLoaded;
import com.sz.china.typhoon.logical.events.EventCityGuideLoaded;
import com.sz.china.typhoon.logical.events.EventLocationCityLoaded;
import com.sz.china.typhoon.logical.events.EventPushInfo;
import com.sz.china.typhoon.logical.events.EventRefrseUi;
import com.sz.china.typhoon.logical.events.EventSearchCityList;
import com.sz.china.typhoon.logical.events.EventTouchCityLoaded;
import com.sz.china.typhoon.logical.events.EventTyphoonListChanged;
import com.sz.china.typhoon.logical.events.EventTyphoonPathLoaded;
import com.sz.china.typhoon.logical.events.EventUpdateInfoLoaded;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.AlarmDetail;
import com.sz.china.typhoon.models.CityForecast;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.models.LayerInfo;
import com.sz.china.typhoon.models.LocationCity;
import com.sz.china.typhoon.models.SearchCity;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.enums.AddLayerType;
import com.sz.china.typhoon.ui.dialogs.NetErrorToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's data calls against the typhoon-data stand-in (stubs/typhoon-api). */
@RunWith(RobolectricTestRunner.class)
public class DataRequestSenderTest {
    private TestEnv.Events events;

    /**
     * The collector is created after the network is on and before any request, so every event of
     * the test is recorded.
     */
    @Before
    public void setUp() {
        TestEnv.network(true);
        events = new TestEnv.Events();
    }

    @After
    public void tearDown() {
        // Runs after each test, so caches, singletons and the EventBus from one test do not affect
        // the next.
        TestEnv.reset();
    }

    /**
     * Reduces search results to their city names, so whole lists can be compared with
     * assertEquals.
     */
    private static List<String> names(List<SearchCity> cities) {
        List<String> names = new ArrayList<>();
        for (SearchCity city : cities) names.add(city.cityname);
        return names;
    }

    /**
     * The asynchronous year-list request must fill DataCaches with two years and save the raw
     * reply under KEY_TYPHOON_LIST_RETURN_DATA. The checks on one entry from each year confirm
     * that entries are kept in reply order.
     */
    @Test
    public void typhoonYearsFillTheCacheNewestFirst() throws Exception {
        DataRequestSender.getAllTyphoonListAsync(false);
        events.await(EventTyphoonListChanged.class);
        // TyphoonList.parser keys the map by year, so a size of two means two distinct years in
        // the reply.
        assertEquals(2, DataCaches.yearTyphoonList.size());
        assertEquals("202618", DataCaches.yearTyphoonList.get(2026).ylist.get(0).tyid);
        assertEquals("木兰", DataCaches.yearTyphoonList.get(2025).ylist.get(2).tyname);
        assertTrue(SpUtils.getString("KEY_TYPHOON_LIST_RETURN_DATA").contains("202618"));
    }

    /**
     * A chosen typhoon id yields only its past track, with no forecast points. The touched point's
     * city is both attached to the path and stored as GlobalConstants.curTouchCity.
     */
    @Test
    public void pathOfTheChosenTyphoonAndOfTheActiveOne() throws Exception {
        DataRequestSender.getTyphoonPathSync("202611", 23.1, 113.3, true, false);
        TyphoonPath past = events.await(EventTyphoonPathLoaded.class).typhoonPath;
        assertEquals("202611", past.tyid);
        assertEquals("广州", past.currentCity.cityName);
        assertEquals("广州", GlobalConstants.curTouchCity.cityName);
        assertEquals(12, past.typhoonPoints.size());
        assertTrue(past.forecastPoints.isEmpty());

        // Cleared because await returns the earliest match, which would otherwise be the first
        // path again.
        events.posted.clear();
        // An empty id asks for the current typhoon. The reply's id, its single name, six forecast
        // points, the first track time, the forecasts keyed by list name, the tyinfo text and a
        // non-empty listSevenRad0 are all checked.
        DataRequestSender.getTyphoonPathSync("", 22.54, 114.06, true, false);
        TyphoonPath active = events.await(EventTyphoonPathLoaded.class).typhoonPath;
        assertEquals("202618", active.tyid);
        assertEquals(Arrays.asList("海神"), active.typhoonNameList);
        assertEquals(6, active.forecastPoints.size());
        assertEquals("2026-09-17 02", active.typhoonPoints.get(0).sdate);
        assertEquals("2026-09-18 02", active.forecastPoints.get("listBABJ0").get(2).sdate);
        assertTrue(active.tyinfo.contains("距离深圳"));
        assertFalse(active.listSevenRad0.isEmpty());
        // Checks the affected cities both ways: the three expected cities must be present and one
        // unexpected city must be absent.
        List<String> effect = new ArrayList<>();
        for (com.sz.china.typhoon.models.TyphoonEffectCity city : active.effectCitys) effect.add(city.cityName);
        assertTrue(effect.containsAll(Arrays.asList("深圳", "汕头", "湛江")));
        assertFalse(effect.contains("上海"));
    }

    /**
     * Exercises the location path end to end. Permission is granted, startLocate is called and
     * TestEnv.locate feeds a fix. The resulting city must then be posted, stored as curLocateCity
     * and as the application's LocationCityName, and written as the latest CityInfoDB row.
     */
    @Test
    public void theFixLoadsTheNearestCity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocateManager.getInstance().startLocate();
        TestEnv.locate(22.55, 114.1);
        EventLocationCityLoaded loaded = events.await(EventLocationCityLoaded.class);
        assertEquals("深圳", loaded.locationCity.currentCity.cityName);
        assertEquals("深圳", GlobalConstants.curLocateCity.cityName);
        assertEquals("深圳", TyphoonApplication.getInstance().LocationCityName);
        assertEquals("101280601", CityInfoDB.getInstance().getLatest().cityid);
    }

    /**
     * The touched point must resolve to 海口, with weather forecast, wind and rainfall lists of
     * sizes 7, 8 and 8.
     */
    @Test
    public void aTouchedPointLoadsItsCityWithForecasts() throws Exception {
        DataRequestSender.getLatLngCitySync(110.3, 20.0, true, "");
        CityInfo city = events.await(EventTouchCityLoaded.class).locationCity.currentCity;
        assertEquals("海口", city.cityName);
        assertEquals(7, city.weatherForecasts.size());
        assertEquals(8, city.placeWindDatas.size());
        assertEquals(8, city.rainfallInfos.size());
    }

    /**
     * A known id returns a forecast that is also cached in DataCaches.cityForecasts under that id,
     * as the same instance. An unknown id still posts the event but with a null forecast, so
     * listeners must handle null.
     */
    @Test
    public void cityForecastAndAnUnknownCity() throws Exception {
        DataRequestSender.getCityForecastSync("101280601", true);
        CityForecast forecast = events.await(EventCityForecastLoaded.class).newCityForecast;
        assertEquals("深圳", forecast.cityName);
        assertEquals("desk_08", forecast.wnowIcon);
        assertEquals(7, forecast.weatherForecasts.size());
        assertSame(forecast, DataCaches.cityForecasts.get("101280601"));

        events.posted.clear();
        DataRequestSender.getCityForecastSync("000", true);
        assertNull("Ret 0", events.await(EventCityForecastLoaded.class).newCityForecast);
    }

    /**
     * curTouchCity is set to the requested id first, then the guide must be both posted and
     * readable back from CityGuideDB with its two state flags. The second request runs with
     * curTouchCity null and must still post its guide instead of failing.
     */
    @Test
    public void guideOfTheTouchedCityIsStored() throws Exception {
        GlobalConstants.curTouchCity = new CityInfo();
        GlobalConstants.curTouchCity.cityid = "101320101";
        DataRequestSender.getCityGuideSync("101320101", true);
        EventCityGuideLoaded loaded = events.await(EventCityGuideLoaded.class);
        assertEquals("香港", loaded.newCityGuide.cityName);
        assertTrue(loaded.newCityGuide.state3);
        assertFalse(loaded.newCityGuide.state4);
        assertEquals("香港", CityGuideDB.getInstance().queryAData("101320101").cityName);

        events.posted.clear();
        GlobalConstants.curTouchCity = null;
        DataRequestSender.getCityGuideSync("101280601", true);
        assertEquals("深圳", events.await(EventCityGuideLoaded.class).newCityGuide.cityName);
    }

    /**
     * Calls the parsers directly on reduced JSON. A location reply with empty fields and no city
     * gives a null currentCity but keeps its one wind entry. A path reply with only an id returns
     * null instead of throwing.
     */
    @Test
    public void repliesWithMissingPartsParseWithoutCrashing() {
        LocationCity noCity = LocationCity.parser("{\"tyid\":\"\",\"tyinfo\":\"\",\"uptime\":\"\",\"guide\":\"\","
                + "\"guideUrl\":\"\",\"newInfo\":\"\",\"windList\":[{\"time\":\"08时\",\"value\":3}]}");
        assertNull(noCity.currentCity);
        assertEquals(1, noCity.placeWindDatas.size());
        assertNull("no wind-circle colours", TyphoonPath.parser("{\"tyid\":\"202618\"}"));
    }

    @Test
    public void aFailedReplyWhileTheMapIsShownStillEndsTheRequest() throws Exception {
        // Port 0 lets the system pick a free port. getAddress then reports the port that was
        // chosen.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        failing.start();
        ProxySelector direct = ProxySelector.getDefault();
        // The default ProxySelector sends every HTTP request through the server that answers 502,
        // so the path request fails without any change to the app's URLs.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, failing.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // With isUi true, the failed path request must still end in EventRefrseUi.
        Configer.isUi = true;
        try {
            DataRequestSender.getTyphoonPathSync("", 22.54, 114.06, false, false);
            events.await(EventRefrseUi.class);
        } finally {
            Configer.isUi = false;
            ProxySelector.setDefault(direct);
            failing.stop(0);
        }
    }

    /**
     * A key returns only the matching city and is echoed back in the event. An empty key returns
     * the default list of nine cities, with 深圳 first.
     */
    @Test
    public void searchByKeyAndTheDefaultCities() throws Exception {
        DataRequestSender.searchCitySync("广州");
        EventSearchCityList found = events.await(EventSearchCityList.class);
        assertEquals("广州", found.key);
        assertEquals(Arrays.asList("广州"), names(found.list));

        events.posted.clear();
        DataRequestSender.searchCitySync("");
        List<String> defaults = names(events.await(EventSearchCityList.class).list);
        assertEquals(9, defaults.size());
        assertEquals("深圳", defaults.get(0));
    }

    /**
     * Stores a city in CityInfoDB and a last-seen push stamp of 101. The request must then post
     * the two newer messages and raise the stored stamp to 103.
     */
    @Test
    public void pushMessagesNewerThanTheLastSeen() throws Exception {
        CityInfo city = new CityInfo();
        city.cityid = "101280601";
        city.cityName = "深圳";
        CityInfoDB.getInstance().createOrUpdate(city);
        SpUtils.saveString("KEY_PUSH_TIME_STAMP", "101");
        DataRequestSender.getPushInfoSync();
        assertEquals(2, events.await(EventPushInfo.class).msgs.size());
        assertEquals("103", SpUtils.getString("KEY_PUSH_TIME_STAMP"));
    }

    /**
     * The update check must post an info marked as new, with version 2.30 and the download address
     * from the reply.
     */
    @Test
    public void updateInfoReportsTheNewerVersion() throws Exception {
        DataRequestSender.getUpdateInfoSync(false);
        EventUpdateInfoLoaded loaded = events.await(EventUpdateInfoLoaded.class);
        assertTrue(loaded.newUpdateInfo.isnew);
        assertEquals("2.30", loaded.newUpdateInfo.version);
        assertEquals("http://typhoon-api.example:80/download/typhoon-2.30.apk", loaded.newUpdateInfo.downurl);
    }

    /**
     * Alarm entries are collected as cityid:icon pairs. City 101320101 must carry typhoon3, and id
     * 101020100 must not appear in any entry.
     */
    @Test
    public void alarmsOfTheCitiesNearTheTyphoon() throws Exception {
        DataRequestSender.getAlarmSync();
        List<String> icons = new ArrayList<>();
        for (AlarmDetail alarm : events.await(EventAlarmsLoaded.class).alarms) icons.add(alarm.cityid + ":" + alarm.icon);
        assertTrue(icons.contains("101320101:typhoon3"));
        assertFalse(icons.toString().contains("101020100"));
    }

    /**
     * lastTyphoonPathTime is set before the radar layer is requested. The layer must arrive with a
     * 64-pixel-wide bitmap and four pictures, and its dataTime must equal that time with the dash,
     * space and separators removed.
     */
    @Test
    public void layerPicturesAreFetched() throws Exception {
        GlobalConstants.lastTyphoonPathTime = "2026-09-17 02";
        DataRequestSender.getMapLayersSync("101280601", AddLayerType.radar);
        events.await(EventAAddLayerLoaded.class);
        LayerInfo layer = GlobalConstants.getMapAddLayer(AddLayerType.radar);
        assertEquals(64, layer.layerBitmap.getWidth());
        assertEquals(4, layer.picList.size());
        assertEquals("2026091702", layer.dataTime);
    }

    /**
     * With the network off, the forecast event still arrives carrying null, and the latest toast
     * shown is a NetErrorToast.
     */
    @Test
    public void withoutNetworkTheEventCarriesNullAndTheToastShows() throws Exception {
        TestEnv.network(false);
        DataRequestSender.getCityForecastSync("101280601", true);
        assertNull(events.await(EventCityForecastLoaded.class).newCityForecast);
        assertTrue(ShadowToast.getLatestToast() instanceof NetErrorToast);
    }
}
