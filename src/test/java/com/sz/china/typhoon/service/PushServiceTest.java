/*
 * Tests push notifications. setUp stores one city record and turns the network on. window writes a
 * push time window, relative to the current time, into four SpUtils hour and minute keys. Creating
 * PushService inside the window leads to a notification under PUSH_NOTIFY_ID and a new
 * KEY_PUSH_TIME_STAMP; outside the window, neither appears. Other tests check that application
 * start starts PushService only while KEY_OPEN_PUSH_FUNCTION is on, and that PushReceiver's boot
 * handling schedules the repeating alarm once per day and again after a reboot.
 */
package com.sz.china.typhoon.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TestEnv;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.db.access.CityInfoDB;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.receivers.PushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Push notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.network(true);
        CityInfo city = new CityInfo();
        city.cityid = "101280601";
        city.cityName = "深圳";
        // The city saved here supplies the 深圳 name the notification tests expect to see.
        CityInfoDB.getInstance().createOrUpdate(city);
    }

    @After
    public void tearDown() {
        TestEnv.reset();
    }

    /** The push window as minutes from now (negative: before now). */
    private static void window(int fromMinutes, int toMinutes) {
        // Works in minutes of the day, 0 to 1439. floorMod keeps values in that range even when
        // they pass midnight: at 23:50 (1430), +30 gives 1460 % 1440 = 20, which is 00:20; at
        // 00:10 (10), -30 gives -20, which becomes 1420, or 23:40. Each end is then split into
        // hour (/60) and minute (%60).
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = Math.floorMod(minute + fromMinutes, 1440), to = Math.floorMod(minute + toMinutes, 1440);
        SpUtils.saveInt("KEY_PUSH_TIME_FROM_HOUR", from / 60);
        SpUtils.saveInt("KEY_PUSH_TIME_FROM_MIN", from % 60);
        SpUtils.saveInt("KEY_PUSH_TIME_TO_HOUR", to / 60);
        SpUtils.saveInt("KEY_PUSH_TIME_TO_MIN", to % 60);
    }

    /**
     * Polls the shadow NotificationManager up to 200 times, with TestEnv.settle(50) between tries,
     * and throws an AssertionError if nothing is ever posted.
     */
    private Notification awaitNotification() throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 200; i++) {
            Notification notification = shadowOf(manager).getNotification(PushService.PUSH_NOTIFY_ID);
            if (notification != null) return notification;
            TestEnv.settle(50);
        }
        throw new AssertionError("no notification");
    }

    private static String text(Notification notification, int id) {
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so its TextViews
        // can be read.
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        TextView text = view.findViewById(id);
        // Returns null for a view that is not VISIBLE, so a test can assert that a field such as
        // the title is hidden.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void theAppStartsTheServiceOnlyWithTheSwitchOn() {
        // The application has already been created before the test body runs, with the push switch
        // in its default state, and that start-up started PushService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        SpUtils.saveBoolean("KEY_OPEN_PUSH_FUNCTION", false);
        shadowOf(app).clearStartedServices();
        // Runs application start-up again with the switch off. The loop drains every recorded
        // start and fails if any of them is PushService.
        TyphoonApplication.getInstance().onCreate();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            assertNotEquals(PushService.class.getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void bootSetsTheDailyAlarmOnceADayAndAgainAfterAReboot() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        new PushReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // 6 * 60 * 1000 = 360000 ms, a six-minute repeat interval.
        assertEquals(6 * 60 * 1000, shadowOf(alarms).getNextScheduledAlarm().interval); // taken off the list
        // Records today's day string, which stops the alarm being set again on the same day.
        assertEquals(PushReceiver.getTodayString(), SpUtils.getString(PushReceiver.KEY_TODAY_PUSH_ALARM_SETTED));

        // With today's stamp already stored, creating the service schedules nothing. The list is
        // empty because the earlier alarm was taken off by getNextScheduledAlarm.
        Robolectric.buildService(PushService.class).create();
        assertTrue("not again the same day", shadowOf(alarms).getScheduledAlarms().isEmpty());
        // A boot broadcast schedules the alarm again even though the stored day is still today.
        new PushReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("a reboot cleared it", 1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void insideTheWindowNewMessagesAreNotified() throws Exception {
        // The window runs from 30 minutes before now to 30 minutes after, so the current time is
        // inside it.
        window(-30, 30);
        Robolectric.buildService(PushService.class).create();
        Notification all = awaitNotification();
        assertEquals("3条天气信息", text(all, R.id.tvTitle));
        assertTrue(text(all, R.id.tvContent).startsWith("深圳市台风橙色预警信号生效中"));
        // The stamp stored after the fetch is read back as 103.
        assertEquals("103", SpUtils.getString("KEY_PUSH_TIME_STAMP"));
    }

    @Test
    public void oneNewMessageIsShownAlone() throws Exception {
        window(-30, 30);
        // Starting from a stored stamp of 102, only one message counts as new. The title is then
        // hidden and the content is that message's text alone.
        SpUtils.saveString("KEY_PUSH_TIME_STAMP", "102");
        Robolectric.buildService(PushService.class).create();
        Notification one = awaitNotification();
        assertNull(text(one, R.id.tvTitle));
        assertEquals("深圳市暴雨黄色预警信号生效中。", text(one, R.id.tvContent));
    }

    @Test
    public void outsideTheWindowNothingIsAsked() throws Exception {
        // from is 30 minutes ahead and to is 30 minutes behind, so the window wraps around the day
        // and leaves out the hour around now. The second window, 30 to 90 minutes ahead, also
        // excludes now. Each service gets 1500 ms to act before the checks.
        window(30, -30);
        Robolectric.buildService(PushService.class).create();
        TestEnv.settle(1500);
        window(30, 90);
        Robolectric.buildService(PushService.class).create();
        TestEnv.settle(1500);
        // The stamp was never written, so no fetch took place.
        assertEquals("", SpUtils.getString("KEY_PUSH_TIME_STAMP"));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(PushService.PUSH_NOTIFY_ID));
    }
}
