/*
 * Runs in the background while push is enabled and turns pushed messages into one status-bar
 * notification. onCreate registers the service on EventBus and starts a Timer that calls
 * DataRequestSender.getPushInfoSync every PUSH_CHECK_TIME milliseconds, but only while the current
 * time lies inside the user's push window read from SpUtils. Each EventPushInfo delivered on the
 * main thread is drawn by notifyPushInfo under the fixed PUSH_NOTIFY_ID. onDestroy unregisters
 * from the bus, cancels the timer and calls start again, so the service comes back whenever the
 * push preference is still on.
 */
package com.sz.china.typhoon.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.events.EventPushInfo;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.receivers.PushReceiver;
import com.sz.china.typhoon.utils.PendingIntentUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
    /**
     * Every push notification is posted under this one id, so a newer notification replaces the
     * one already shown instead of stacking beside it.
     */
    public static final int PUSH_NOTIFY_ID = 88886666;
    /**
     * Timer period in milliseconds: 120 * 1000 = 120000, so the push window is checked every two
     * minutes.
     */
    public static final int PUSH_CHECK_TIME = 120 * 1000;

    private boolean isRunning = true;

    /**
     * Starts the service only while KEY_OPEN_PUSH_FUNCTION is on. The preference defaults to true,
     * so push runs until the user sets it to false.
     */
    public static void start(Context context){
        if(SpUtils.getBoolean("KEY_OPEN_PUSH_FUNCTION", true)){
            Intent intent = new Intent();
            intent.setClass(context, PushService.class);
            context.startService(intent);
        }
    }

    public static void stop(Context context){
        Intent intent = new Intent();
        intent.setClass(context, PushService.class);
        context.stopService(intent);
    }

    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        Log.i("PushReceiver", "===push==== PushService onCreate");
        super.onCreate();
        isRunning = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PushReceiver.setPushAlarm(this);
        EventBus.getDefault().register(this);
        startUpdateTimer();
    }

    @Override
    public void onDestroy() {
        Log.i("PushReceiver", "===push==== PushService onDestroy");
        super.onDestroy();
        isRunning = false;
        // Because of this call, stop() ends the service for good only once KEY_OPEN_PUSH_FUNCTION
        // is false, since start() checks that flag before restarting.
        start(this);
        EventBus.getDefault().unregister(this);
        stopUpdateTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only through startService and its own
        // timer.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 0 equals START_STICKY_COMPATIBILITY. The start intent itself is never read.
        return 0;
    }

    /**
     * Compares the current minute of the day with the stored window, which defaults to 7:00 to
     * 21:00. With the defaults, min = 420 and max = 1260, so 22:30 (1350) is outside. A window
     * from 22:00 to 6:00 has min 1320 > max 360 and takes the wrap branch, where 23:00 (1380) and
     * 3:00 (180) are both inside.
     */
    private boolean isInPushTime(){
        int minHour = SpUtils.getInt("KEY_PUSH_TIME_FROM_HOUR", 7) % 24;
        int minMin = SpUtils.getInt("KEY_PUSH_TIME_FROM_MIN", 0) % 60;
        int maxHour = SpUtils.getInt("KEY_PUSH_TIME_TO_HOUR", 21) % 24;
        int maxMin = SpUtils.getInt("KEY_PUSH_TIME_TO_MIN", 0) % 60;
        // An equal start and end is read as an empty window, so nothing is fetched at any time.
        if(minHour == maxHour && minMin == maxMin)return false;
        int min = minHour * 60 + minMin, max = maxHour * 60 + maxMin;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if(min < max){
            return (now >= min && now <= max);
        }
        // The range wraps past midnight
        return (now >= min || now <= max);
    }

    public void onEventMainThread(EventPushInfo info){
        notifyPushInfo(info.msgs);
    }

    /**
     * The list must hold at least one message, because both branches read element 0. Two or more
     * messages show a count title and the first message followed by an ellipsis. One message hides
     * the title.
     */
    private void notifyPushInfo(List<String> lstMsg){
        int count = lstMsg.size();
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "最新推送的台风信息!";
        notification.defaults = Notification.DEFAULT_SOUND;
        // FLAG_AUTO_CANCEL removes the notification when the user taps it, and DEFAULT_SOUND plays
        // the system sound when it is posted.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        RemoteViews rvContent = new RemoteViews(TyphoonApplication.getInstance().getPackageName(),
                R.layout.push_notification_view);
        if(count > 1){
            rvContent.setViewVisibility(R.id.tvTitle, View.VISIBLE);
            rvContent.setTextViewText(R.id.tvTitle, count + "条天气信息");
            rvContent.setTextViewText(R.id.tvContent, lstMsg.get(0) + "\n......");
        }else{
            rvContent.setViewVisibility(R.id.tvTitle, View.GONE);
            rvContent.setTextViewText(R.id.tvContent, lstMsg.get(0));
        }
        notification.contentView = rvContent;
        notification.contentIntent = PendingIntentUtil.getTyphoonPendingIntent();
        // Cancelling first clears the previous notification under the same id, so the new one is
        // posted fresh rather than silently updating the old one.
        notificationManager.cancel(PUSH_NOTIFY_ID);
        notificationManager.notify(PUSH_NOTIFY_ID, notification);
    }

    private Timer pushTimer;
    /**
     * The null check keeps a single timer however often this is called. The task first runs at
     * once, then every PUSH_CHECK_TIME, on the Timer's own thread rather than the main thread.
     */
    private void startUpdateTimer(){
        if(pushTimer == null){
            pushTimer = new Timer();
            pushTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(isInPushTime()) {
                        DataRequestSender.getPushInfoSync();
                    }
                }
            }, 0, PUSH_CHECK_TIME);
        }
    }

    /**
     * Dropping the reference after cancel lets a later startUpdateTimer build a new Timer, because
     * a cancelled Timer cannot schedule again.
     */
    private void stopUpdateTimer(){
        if(pushTimer != null){
            pushTimer.cancel();
            pushTimer = null;
        }
    }
}
