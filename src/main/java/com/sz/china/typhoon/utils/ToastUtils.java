/*
 * Shows toasts from any thread by posting each request to a Handler on the main looper, where the
 * Toast is built and shown. Every call creates a new Toast, so rapid calls queue instead of
 * replacing one another.
 */
package com.sz.china.typhoon.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.sz.china.typhoon.TyphoonApplication;

public class ToastUtils {
	/**
	 * Bound to the main looper at class load, so posted runnables run on the UI thread whichever
	 * thread called.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showInfo(final String msg, final boolean isLong) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int dur = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				Toast.makeText(TyphoonApplication.getInstance(), msg, dur).show();
			}
		});
	}

	/**
	 * Builds exactly the same toast as showInfo; only the method name differs.
	 */
	public static void showError(final String msg, final boolean isLong) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int dur = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				Toast.makeText(TyphoonApplication.getInstance(), msg, dur).show();
			}
		});
	}

	/**
	 * Offsets are pixels from the top-left corner: x=20, y=100 places the toast 20 px right and
	 * 100 px down.
	 */
	public static void showPointToast(final String msg, final boolean isLong, final int x, final int y) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int dur = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				Toast t = Toast.makeText(TyphoonApplication.getInstance(), msg, dur);
				t.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
				t.show();
			}
		});
	}

	public static void showToastHcenter(final String msg, final boolean isLong, final int vy) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int dur = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				Toast t = Toast.makeText(TyphoonApplication.getInstance(), msg, dur);
				t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, vy);
				t.show();
			}
		});
	}
}
