/*
 * Tests the app-update flow under Robolectric. Starting MainActivity leads to an update prompt,
 * which updatePrompt finds by polling the shown dialogs for its exact message. The positive button
 * starts NotificationUpdateActivity and sets TyphoonApplication's download flag and apkDownPath.
 * openUpdateScreen then creates DownloadService by hand and registers its binder, so the
 * activity's bind reaches a live service. The first test waits for the download to finish and
 * checks the progress, the saved apk and the install intent. The second checks that the negative
 * button starts nothing and that cancel removes the notification and stops the service.
 */
package com.sz.china.typhoon.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.ui.activtiys.MainActivity;
import com.sz.china.typhoon.ui.activtiys.NotificationUpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The version check at start, the update prompt and the download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * shadowOf(app) records the services and activities started or stopped through the application
     * context, which the assertions below read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included.
        TestEnv.reset();
    }

    /**
     * The prompt can appear some time after MainActivity's setup, so this polls. Each pass scans
     * every dialog shown so far and returns the first AlertDialog that is still showing with
     * exactly this message. After 200 passes it throws an AssertionError, so a missing prompt
     * fails the test instead of blocking it.
     */
    private static AlertDialog updatePrompt() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also keeps dialogs that have since been dismissed, so isShowing
                // filters those out.
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && "检测到您的版本有更新！".equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                    return (AlertDialog) dialog;
                }
            }
            TestEnv.settle(50);
        }
        throw new AssertionError("no update prompt");
    }

    /** The update screen as Android starts it, bound to a running DownloadService. */
    private ActivityController<NotificationUpdateActivity> openUpdateScreen(Intent intent) {
        // Building the service first means its binder exists before the activity's setup calls
        // bindService.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, DownloadService.class));
        // Without this registration the activity's bindService for DownloadService gets no binder
        // back from the shadow.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        // Clears earlier records so the assertion below sees the service that the activity itself
        // starts.
        shadowOf(app).clearStartedServices();
        ActivityController<NotificationUpdateActivity> controller =
                Robolectric.buildActivity(NotificationUpdateActivity.class, intent).setup();
        // setup has run create, start and resume, so the activity must already have started
        // DownloadService by this point.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return controller;
    }

    @Test
    public void updateNowDownloadsTheNewVersionAndOffersIt() throws Exception {
        TestEnv.network(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        updatePrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, which starts the next activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(TyphoonApplication.getInstance().isDownload());
        assertEquals("http://typhoon-api.example:80/download/typhoon-2.30.apk", TyphoonApplication.getInstance().apkDownPath);

        // Reuses the intent that MainActivity started, so the screen gets the same extras a real
        // launch would.
        NotificationUpdateActivity update = openUpdateScreen(intent).get();
        // Up to 200 rounds of TestEnv.settle(50), ending as soon as the activity finishes itself
        // after the download.
        for (int i = 0; i < 200 && !update.isFinishing(); i++) TestEnv.settle(50);
        assertTrue("finish closes the screen", update.isFinishing());
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressbar1)).getProgress());
        assertEquals("当前进度 ： 100%", ((TextView) update.findViewById(R.id.currentPos)).getText().toString());
        // The downloaded file lands under filesDir at apk/typhoon.apk and must not be empty.
        assertTrue(new File(app.getFilesDir(), "apk/typhoon.apk").length() > 0);

        // The install intent is read from the application's shadow, not from the activity's.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the download is done the flag is cleared again.
        assertFalse(TyphoonApplication.getInstance().isDownload());
    }

    @Test
    public void laterOnlyClosesThePromptAndCancelStopsTheDownload() throws Exception {
        TestEnv.network(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = updatePrompt();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        // Null means the negative button started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Sets by hand the state that the positive button would set, so the update screen opens
        // without going through the prompt.
        TyphoonApplication.getInstance().apkDownPath = "http://typhoon-api.example:80/download/typhoon-2.30.apk";
        TyphoonApplication.getInstance().setDownload(true);
        ActivityController<NotificationUpdateActivity> controller = openUpdateScreen(new Intent(app, NotificationUpdateActivity.class));
        controller.get().findViewById(R.id.cancel).performClick();
        assertTrue(controller.get().isFinishing());
        // After cancel, nothing may remain posted under DOWNLOAD_NOTIFY_ID.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(DownloadService.DOWNLOAD_NOTIFY_ID));
        // Runs the lifecycle down to destroy, and only then checks that a stop of DownloadService
        // was recorded.
        controller.pause().stop().destroy();
        assertEquals("a canceled download stops the service", DownloadService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Polls up to 100 rounds of TestEnv.settle(20) while isDownload is still true, and leaves
        // the loop as soon as it clears.
        for (int i = 0; i < 100 && TyphoonApplication.getInstance().isDownload(); i++) TestEnv.settle(20);
    }
}
