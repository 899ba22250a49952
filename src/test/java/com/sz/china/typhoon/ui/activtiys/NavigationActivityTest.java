/*
 * Tests NavigationActivity, which loads an H5 home page into a web view and answers calls from the
 * page through receiveTyphoon. The url helper reads the last URL loaded into the inner WebView of
 * the X5WebView. The tests check the start URL with a default point and then with the first fix,
 * and the offline asset page. They check that the permission explanation dialog shows once and
 * asks for permissions. They also check receiveTyphoon's JSON types for mail, the browser, and a
 * retry that restarts the activity once the network is back.
 */
package com.sz.china.typhoon.ui.activtiys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.ui.custom.X5WebView;
import com.sz.china.typhoon.ui.dialogs.PermissionDescriptionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 home and its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /**
     * The application and its LocationManager are shared by all tests. The shadow of lm shows
     * whether GPS updates were requested.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager lm = app.getSystemService(LocationManager.class);

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    private static String url(NavigationActivity activity) {
        X5WebView x5 = activity.findViewById(R.id.webView);
        // getView returns the platform WebView inside the X5WebView. Robolectric's shadow of that
        // WebView records the loaded URLs.
        return shadowOf((WebView) x5.getView()).getLastLoadedUrl();
    }

    @Test
    public void homeLoadsTheDefaultPointThenTheFirstFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TestEnv.network(true);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Before any fix, the page is loaded with a default latitude and longitude in its query.
        assertEquals("https://app.example/h5/?lat=22.537571&lon=114.012036", url(activity));
        assertFalse("locating started", shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        TestEnv.locate(23.1, 113.3);
        TestEnv.settle(500);
        Uri loaded = Uri.parse(url(activity));
        assertEquals("app.example", loaded.getHost());
        // After the fix the page is reloaded. lat and lon are parsed and compared within 0.001, so
        // their number formatting does not matter.
        assertEquals(23.1, Double.parseDouble(loaded.getQueryParameter("lat")), 0.001);
        assertEquals(113.3, Double.parseDouble(loaded.getQueryParameter("lon")), 0.001);
    }

    @Test
    public void withoutNetworkTheOfflinePageLoads() {
        TestEnv.network(false);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertEquals("file:///android_asset/nonet2/index.html", url(activity));
    }

    @Test
    public void permissionExplanationShowsOnceAndContinueAsksForPermissions() throws Exception {
        TestEnv.network(true);
        // No permission is granted in this test, so setup must show the explanation dialog and
        // request no GPS updates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDescriptionDialog);
        assertTrue(dialog.isShowing());
        assertTrue("no locating before the permission", shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        dialog.findViewById(R.id.agp_but_continue).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Continue must ask for phone state and fine location, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
        // Robolectric does not answer a permission request by itself. So the permissions are
        // granted on the shadow application and the result is delivered by hand.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestEnv.settle(300);
        assertFalse("locating started", shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        Robolectric.buildActivity(NavigationActivity.class).setup();
        // Building a second activity must show no new dialog: the latest recorded dialog is still
        // the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bridgeMailBrowserAndRetry() throws Exception {
        TestEnv.network(false);
        // checkActivities(true) makes startActivity fail when no activity matches the intent. So
        // type 3, with no mail app present, must give the toast instead of an intent.
        shadowOf(app).checkActivities(true);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();

        activity.receiveTyphoon("{\"type\":\"3\"}");
        assertEquals("未安装邮箱服务", ShadowToast.getTextOfLatestToast());
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a component with a SENDTO filter for the mailto scheme. With it, the same call
        // resolves and starts the mail intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("mail.app", "mail.app.Compose"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName("mail.app", "mail.app.Compose"), mail);
        activity.receiveTyphoon("{\"type\":\"3\"}");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:feedback@app.example", sent.getDataString());
        assertEquals("台风 v2.20 问题反馈", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // Switched off again, so the browser intents below are recorded without a matching
        // activity.
        shadowOf(app).checkActivities(false);
        for (String type : new String[]{"4", "5"}) {
            activity.receiveTyphoon("{\"type\":\"" + type + "\",\"url\":\"http://news.example/a\"}");
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://news.example/a", view.getDataString());
        }
        // With a tel: URL, type 5 must start nothing.
        activity.receiveTyphoon("{\"type\":\"5\",\"url\":\"tel:12121\"}");
        assertNull("only web pages go to the browser", shadowOf(activity).getNextStartedActivity());

        // Type 99 starts nothing while offline. After the network is on and a connectivity
        // broadcast is sent, the same call must restart NavigationActivity.
        activity.receiveTyphoon("{\"type\":\"99\"}");
        assertNull("still offline", shadowOf(activity).getNextStartedActivity());
        TestEnv.network(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestEnv.settle(100);
        activity.receiveTyphoon("{\"type\":\"99\"}");
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
