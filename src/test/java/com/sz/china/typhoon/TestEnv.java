/*
 * Gives tests control of the simulated device through Robolectric shadows and reflection, plus a
 * way to wait for the app's asynchronous work. Waiting is done by polling: event waits and
 * location feeding both call settle repeatedly. settle advances the main looper's clock in 50 ms
 * steps while real time passes, so background threads can deliver their results. reset wipes
 * static state that the app and its libraries keep across tests and belongs in each test's @After.
 */
package com.sz.china.typhoon;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.db.DbHelper;
import com.sz.china.typhoon.logical.db.access.CityGuideDB;
import com.sz.china.typhoon.logical.db.access.CityInfoDB;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.logical.netdata.DataCaches;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.ui.views.FunctionView;
import com.sz.china.typhoon.ui.views.GuideView;
import com.sz.china.typhoon.ui.views.SetView;
import com.sz.china.typhoon.ui.views.TyphoonSelectView;
import com.sz.china.typhoon.utils.NetworkUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/** What the device and the user give the app in tests and in AppStart: network, GPS fixes, time. */
public class TestEnv {

    /**
     * Clears what the app and its libraries keep in statics between two tests of one JVM
     * (Robolectric gives each test a new Application and data directory).
     */
    public static void reset() {
        AMapLocateManager.getInstance().destroy();
        // Clearing defaultInstance makes the next EventBus.getDefault create a new bus. This drops
        // every subscriber an earlier test registered, including its Events collector.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(NetworkUtil.class, "isRegistered", false);
        ReflectionHelpers.setStaticField(DataRequestSender.class, "lastRequestLocationCityTime", 0L);
        // Nulling these cached instances keeps them from being reused with a previous test's
        // Application and data directory.
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(CityInfoDB.class, "instance", null);
        ReflectionHelpers.setStaticField(CityGuideDB.class, "instance", null);
        GlobalConstants.curLocateCity = null;
        GlobalConstants.curTouchCity = null;
        GlobalConstants.locateCity = null;
        GlobalConstants.getSelectTais().clear();
        GlobalConstants.setSelectedLayers(null);
        GlobalConstants.setShowAlarmOverlay(true);
        // Cleared in place, which empties whichever map TyphoonList.parser last stored in the
        // cache.
        DataCaches.yearTyphoonList.clear();
        TyphoonSelectView.releaseSelf();
        FunctionView.releaseSelf();
        GuideView.releaseSelf();
        SetView.releaseSelf();
        // Replaces FileProvider's static cache with an empty map, so URIs are resolved again
        // against the current test's directories.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Collects what the app posts on its event bus; await waits for the first event of a type. */
    public static class Events {
        /**
         * Copy-on-write, because events are added on whatever thread posts them while await
         * iterates on the test thread.
         */
        public final List<Object> posted = new CopyOnWriteArrayList<>();

        public Events() {
            // Registration happens here, so only events posted after construction are recorded.
            // Create the collector before starting a request.
            EventBus.getDefault().register(this);
        }

        /**
         * With an Object parameter, EventBus delivers every event type to this method, because
         * events are matched against their superclasses.
         */
        public void onEvent(Object event) {
            posted.add(event);
        }

        /**
         * Polls up to 200 times with settle(50) between rounds, giving up after roughly ten
         * seconds. It returns the earliest recorded match, so clear posted before waiting for a
         * second event of the same type.
         */
        public <T> T await(Class<T> type) throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                for (Object event : posted) {
                    if (type.isInstance(event)) return type.cast(event);
                }
                settle(50);
            }
            throw new AssertionError("no " + type.getSimpleName() + " posted");
        }
    }

    /** The device's network: Wi-Fi connected, or none. */
    public static void network(boolean connected) {
        // The Wi-Fi NetworkInfo is built on every call. It is then installed as the active
        // network, or replaced by null, in which case NetworkConnectionChangeReceiver.isConnected
        // returns false.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection so that getTypeName reports WIFI, like a real Wi-Fi network.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** Feeds GPS fixes through LocationManager until the app's location client has taken one. */
    public static void locate(double lat, double lon) throws InterruptedException {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Stops once AMapLocateManager has a GPS location, or after 40 rounds of about 300 ms,
        // roughly twelve seconds. It returns without error if no fix was taken.
        for (int i = 0; i < 40 && AMapLocateManager.getInstance().getGpsLocation() == null; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(10);
            // Each round stamps the fix with the current wall and elapsed-realtime clocks, so
            // every fix carries the current time instead of repeating an old one.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
            settle(300);
        }
    }

    /** Lets background threads and the main looper (with its clock) run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        // Wall-clock loop. Each round advances the main looper's clock by 50 ms and runs the tasks
        // that are due, then sleeps 50 ms so other threads make progress. settle(2000) runs about
        // 40 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs main-thread tasks posted during the last sleep before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
