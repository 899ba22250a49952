/*
 * Loads drawable bitmaps by resource name and keeps them in a name-keyed map of soft references.
 * Repeat requests reuse a decoded bitmap until the garbage collector reclaims it. On a miss,
 * getRes fills appInfo if needed, resolves the name through getResId and decodes the resource.
 * init can supply appInfo up front, and destroy drops the whole cache.
 */
package com.sz.china.typhoon.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sz.china.typhoon.TyphoonApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class PicUtil {

	private static ApplicationInfo appInfo;

	private static HashMap<String, SoftReference<Bitmap>> bitmaps;

	public static Bitmap getRes(String resname) {
		if(TextUtils.isEmpty(resname)){
			// An empty or null name gets a new 1x1 bitmap that is never cached.
			return  Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);
		}
		Bitmap bitmap = null;
		//获取图片getResId()

		if (bitmaps == null)
			bitmaps = new HashMap<String, SoftReference<Bitmap>>();

		// A cleared soft reference yields null here, which is treated the same as a name that was
		// never loaded.
		if (bitmaps.get(resname) != null)
			bitmap = bitmaps.get(resname).get();

		if (bitmap == null) {
			try {
				if(appInfo==null){
					appInfo = TyphoonApplication
							.getInstance()
							.getPackageManager()
							.getApplicationInfo(
                                    TyphoonApplication.getInstance()
                                            .getApplicationInfo().packageName,
									PackageManager.GET_META_DATA);
				}
				int resId = (int) getResId(resname);
				bitmap = BitmapFactory.decodeResource(TyphoonApplication
						.getInstance().getResources(), resId);
				bitmaps.put(resname, new SoftReference<Bitmap>(bitmap));
			} catch (Exception e) {
				// Any failure is logged and null is returned. Nothing usable is cached for the
				// name, so the next call tries again.
				Log.e("", "---- " + e.toString());
			}

		}
		return bitmap;
	}

	/**
	 * appInfo must already be set by init or an earlier getRes call. getIdentifier looks the name
	 * up among the drawables of that package.
	 */
	public static int getResId(String resName) {
		return (int) TyphoonApplication.getInstance().getResources()
				.getIdentifier(resName, "drawable", appInfo.packageName);
	}

	public static void init(ApplicationInfo info) {
		appInfo = info;

	}

	public static void destroy() {
		bitmaps = null;
		System.gc();
	}

}
