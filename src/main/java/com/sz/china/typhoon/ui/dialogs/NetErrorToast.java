/*
 * Short, custom-layout toast for network errors, shown through showShort, which allows at most one
 * every three seconds across all callers.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;

public class NetErrorToast extends Toast {
	
	/**
	 * Static, so the throttle is shared by all callers; its starting value of 0 lets the first
	 * call through.
	 */
	private static long lastShowTime;
	
	public NetErrorToast(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_network_error, null);
		setView(view);
		setDuration(Toast.LENGTH_SHORT);
	}
	
	public static void showShort(){
		long cur=System.currentTimeMillis();
		// A call 2500 ms after the last shown toast is dropped, while one at 3001 ms shows and
		// resets the time. Dropped calls leave the time unchanged.
		if(cur-lastShowTime<=3000){
			return;
		}else{
			// The application context lets this run without an activity.
			NetErrorToast toast=new NetErrorToast(TyphoonApplication.getInstance());
			toast.show();
			lastShowTime=cur;
		}
	}
}
