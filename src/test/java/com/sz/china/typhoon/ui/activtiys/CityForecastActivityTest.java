/*
 * Tests the city forecast page. The first test calls CityForecastActivity.launch with a city id,
 * replays the intent it starts, and waits for EventCityForecastLoaded before checking the city,
 * weather, wind, forecast list and alarm rows. It then checks that refresh posts the event again
 * and that share starts a chooser around an ACTION_SEND with text and a readable image. The second
 * test checks that a page opened without a city id closes with a toast.
 */
package com.sz.china.typhoon.ui.activtiys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.logical.events.EventCityForecastLoaded;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The city forecast page. */
@RunWith(RobolectricTestRunner.class)
public class CityForecastActivityTest {

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCityRefreshesAndShares() throws Exception {
        TestEnv.network(true);
        // Created before the activity so that the load event posted during setup is captured.
        TestEnv.Events events = new TestEnv.Events();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        CityForecastActivity.launch(launcher, "101280501");
        // launch only records a start under Robolectric, so the recorded intent is fed into
        // buildActivity to create the page.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        CityForecastActivity activity = Robolectric.buildActivity(CityForecastActivity.class, intent).setup().get();
        events.await(EventCityForecastLoaded.class);
        // Gives the views time to be filled after the event arrives.
        TestEnv.settle(200);
        assertEquals("汕头", text(activity, R.id.tvCityName));
        assertEquals("暴雨", text(activity, R.id.tvWeather));
        assertEquals("风向:东北风6级", text(activity, R.id.tvWindDirection));
        assertEquals(7, ((ListView) activity.findViewById(R.id.lvCityForecast)).getAdapter().getCount());
        assertEquals("typhoon and rain alarms", 2, ((ViewGroup) activity.findViewById(R.id.lyAlarms)).getChildCount());

        // Clearing the recorded events makes the next await wait for the event from the refresh,
        // not return the first one.
        events.posted.clear();
        activity.findViewById(R.id.btnRight).performClick();
        assertEquals("汕头", events.await(EventCityForecastLoaded.class).newCityForecast.cityName);

        activity.findViewById(R.id.btnRightLeft).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("台风影响城市(汕头"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-null stream shows that the shared image URI resolves through the content resolver.
        assertNotNull(activity.getContentResolver().openInputStream(image));
    }

    @Test
    public void aMissingCityIdClosesThePage() {
        TestEnv.network(true);
        // Built with no intent, so no city id reaches the page.
        CityForecastActivity activity = Robolectric.buildActivity(CityForecastActivity.class).setup().get();
        // Idling runs the posted work that shows the toast and finishes the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("无效城市id", ShadowToast.getTextOfLatestToast());
    }
}
