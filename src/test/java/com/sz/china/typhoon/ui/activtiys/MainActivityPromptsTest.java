/*
 * Checks two behaviours of MainActivity under Robolectric. Back must be pressed twice to finish,
 * with a toast after the first press. When GPS is off and there is no network, setup must show two
 * dialogs whose positive buttons open the wireless and the location settings screens. The shown
 * helper picks a showing dialog of a given class from those Robolectric recorded, so each prompt
 * is found by class whatever order they appeared in.
 */
package com.sz.china.typhoon.ui.activtiys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.ui.dialogs.CommonConfirmDialog;
import com.sz.china.typhoon.ui.dialogs.OpenNetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Back-twice exit and the GPS and network prompts of the map home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPromptsTest {

    /**
     * Runs after every test in this class, including a test that fails, so TestEnv.reset is never
     * skipped.
     */
    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /**
     * Scans every dialog Robolectric recorded as shown, in order, and returns the first one that
     * is of the given class and still showing. A dismissed dialog of that class is passed over.
     * With no match, the test fails with the class's simple name.
     */
    private static AlertDialog shown(Class<? extends AlertDialog> type) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return (AlertDialog) dialog;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity activity = MainActivityTest.start(22.54, 114.06);
        activity.onBackPressed();
        // Runs the queued main-looper work so the toast from the first press is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再次点击返回退出台风", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The second press comes with no looper idle in between and must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsOffAndNoNetworkPromptForTheirSettings() {
        // Location permission is granted and the GPS provider is switched off before the activity
        // is built, so both prompts come up during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TestEnv.network(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog net = shown(OpenNetDialog.class);
        net.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent it returns, so the later check on the GPS
        // dialog sees only that dialog's intent.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        net.dismiss();

        // The GPS prompt is looked up only after the network dialog is dismissed, and shown skips
        // dialogs that are no longer showing.
        AlertDialog gps = shown(CommonConfirmDialog.class);
        assertEquals("gps未开启，是否进入设置开启gps?", shadowOf(gps).getTitle().toString());
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
