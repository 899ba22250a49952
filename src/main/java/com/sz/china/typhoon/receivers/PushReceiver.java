/*
 * Schedules repeated starts of PushService through AlarmManager and stores the day of scheduling
 * in shared preferences, so setPushAlarm does nothing more once it has run on a given day.
 * onReceive handles the boot broadcast by clearing that mark before rescheduling, and
 * isTodayPushAlarmSetted compares the stored mark with getTodayString.
 */
package com.sz.china.typhoon.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.sz.china.typhoon.logical.sharepreference.SpUtils;
import com.sz.china.typhoon.service.PushService;

import java.util.Calendar;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Preference key holding the month-day string of the last scheduling.
	 */
	public static final String KEY_TODAY_PUSH_ALARM_SETTED = "KEY_TODAY_PUSH_ALARM_SETTED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("PushReceiver", "===push==== " + intent.getAction());
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
			// A reboot clears all alarms, so the day's stored mark no longer holds.
			SpUtils.saveString(KEY_TODAY_PUSH_ALARM_SETTED, "");
			setPushAlarm(context);
		}
	}
	
	public static boolean isTodayPushAlarmSetted(Context context){
		String date = SpUtils.getString(KEY_TODAY_PUSH_ALARM_SETTED);
		// An empty or missing mark counts as not set.
		return (!TextUtils.isEmpty(date) && getTodayString().equals(date));
	}
	
	public static String getTodayString(){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		StringBuffer sb = new StringBuffer();
		// Calendar months start at 0, so 5 March gives "2-5"; the string carries no year.
		sb.append(cal.get(Calendar.MONTH));
		sb.append("-");
		sb.append(cal.get(Calendar.DAY_OF_MONTH));
		
		return sb.toString();
	}
	
	public static void setPushAlarm(Context context){
		if(isTodayPushAlarmSetted(context))
			return;
		
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, PushService.class), 0);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Cancelling the matching pending intent first leaves a single schedule in place.
		am.cancel(pendingIntent);
		// Fires at once, then every 6*60*1000 = 360000 ms (six minutes) of elapsed time, waking
		// the device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 6*60*1000, pendingIntent);
		SpUtils.saveString(KEY_TODAY_PUSH_ALARM_SETTED, getTodayString());
	}
}
