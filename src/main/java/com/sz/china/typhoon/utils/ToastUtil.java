/*
 * Shows centered short toasts through one shared Toast, so a new message replaces the text of the
 * current toast instead of queueing another.
 */
package com.sz.china.typhoon.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.sz.china.typhoon.TyphoonApplication;

public class ToastUtil {
	private static Toast toast = null;

	public static void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(TyphoonApplication.instance, msg, Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(msg);
		toast.show();
	}
}
