/*
 * Renders an activity's decor view into a new ARGB_8888 bitmap of the view's size.
 */
package com.sz.china.typhoon.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {

	/**
	 * 截取Activity当前界面
	 */
	public static Bitmap shot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Math.max(1, …) keeps createBitmap from throwing on a view that has not been laid out
		// yet. In that case the result is a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
