/*
 * Static helpers that build and transform bitmaps: scaling to an exact size, rotating, writing to
 * a file, drawing dot markers, and layering a list of bitmaps onto one canvas. zoom and
 * rotateBitmap return the input instance unchanged when there is nothing to do, and otherwise a
 * new bitmap. None of these methods recycles its input.
 */
package com.sz.china.typhoon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BitmapUtils {
	/**
	 * 放大缩小图片
	 *
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap zoom(Bitmap bitmap, int w, int h) {

		// A null input is replaced by decoding the translute11 drawable, which is then scaled like
		// any other bitmap.
		if(bitmap==null){
			 bitmap = BitmapFactory.decodeResource(TyphoonApplication.getInstance()
					.getResources(), R.drawable.translute11);
		}
		// When the bitmap already has the requested size, the same instance comes back, so a
		// caller that keeps the result must not recycle the input.
		if (bitmap.getWidth() == w && bitmap.getHeight() == h) {
			return bitmap;
		}

		Bitmap scaled = null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Width and height are scaled independently, so the aspect ratio is not kept; for example,
		// 100x50 to 200x200 gives scaleW 2.0 and scaleH 4.0.
		float scaleW = ((float) w) / width;
		float scaleH = ((float) h) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);// 长和宽放大缩小的比例
		scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		// If createBitmap returns null, the unscaled bitmap is returned instead.
		if (scaled == null) {
			scaled = bitmap;
		}

		return scaled;
	}

	/**
	 * 保存图片到文件
	 *
	 * @param bitmap
	 * @param quality
	 * @return
	 */
	public static boolean saveImag(String filePath, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
		// FileOutputStream truncates an existing file, so any earlier content at filePath is
		// replaced.
		File file = new File(filePath);
		BufferedOutputStream userData = null;
		try {
			userData = new BufferedOutputStream(new FileOutputStream(file));
			// The result of compress is returned, but the finally block closes the stream first.
			return bitmap.compress(compressFormat, quality, userData);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the method requests garbage collection and finalization, then
			// returns false.
			e.printStackTrace();
			System.gc();
			System.runFinalization();

		} finally {
			if (userData != null) {
				try {
					userData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 创建定点(圆点)图片
	 *
	 * @param color  填充色
	 * @param radius 填充半径
	 * @return Bitmap
	 */
	public static Bitmap createDotBitmap(int color, int radius) {
		// The bitmap side is six times the radius, with circles centred in the middle. For
		// example, radius 4 gives a 24x24 bitmap with circles at (12,12) of radii 4 and 2. Integer
		// halving means radius 5 also gives an inner radius of 2.
		Bitmap bitmap = Bitmap.createBitmap(radius * 6, radius * 6, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawCircle(radius * 3, radius * 3, radius, paint);
		paint.setColor(color);
		canvas.drawCircle(radius * 3, radius * 3, radius / 2, paint);
		return bitmap;
	}

	/**
	 * 创建定点(圆点)图片
	 *
	 * @param centerColor 中心填充色
	 * @param haloColor   外圈填充色
	 * @param radius 填充半径
	 * @return Bitmap
	 */
	public static Bitmap createDotBitmapAlpha(int centerColor, int haloColor,int radius) {
		Bitmap bitmap = Bitmap.createBitmap(radius * 6, radius * 6, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// The halo is drawn first so the smaller centre disc paints over it; with radius 10 the
		// halo has radius 10 and the centre 5, inside a 60x60 bitmap.
		paint.setColor(haloColor);
		canvas.drawCircle(radius * 3, radius * 3, radius, paint);
		paint.setColor(centerColor);
		canvas.drawCircle(radius * 3, radius * 3, radius / 2, paint);
		return bitmap;
	}

	/**
	 * @param @param  bitmap 原图
	 * @param @param  degrees 角度
	 * @return Bitmap 返回类型
	 * @Title: rotateBitmap
	 * @Description: 旋转图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		// Only an angle of exactly 0 returns the same instance. Any other angle, 360 included,
		// builds a new bitmap sized to the rotated bounds; for example, 90 degrees turns 100x50
		// into 50x100.
		if (degrees == 0) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}


	public static Bitmap spliceBitmapVertical(List<Bitmap> datas) {

		if (datas == null || datas.isEmpty()) {
			return null;
		}

		int w = 0;
		int h = 0;

		if (datas != null && datas.size() > 0) {
			w = datas.get(0).getWidth();
			h = datas.get(0).getHeight();
		}

		// The canvas takes the first bitmap's size, and a first bitmap with zero width or height
		// yields null.
		if (w == 0 || h == 0) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Each non-null bitmap is drawn at the top-left corner in list order, so later ones cover
		// earlier ones, and anything beyond the first bitmap's size is clipped.
		for (Bitmap tempBitmap : datas) {
			if (tempBitmap != null) {
				canvas.drawBitmap(tempBitmap, 0, 0, null);
				canvas.save();
			}
		}

		return bitmap;
	}

}
