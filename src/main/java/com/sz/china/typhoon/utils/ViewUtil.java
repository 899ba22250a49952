/*
 * Returns the baseline that centres text vertically on y. With an ascent of -30 and a descent of
 * 8, the baseline is y + 11.
 */
package com.sz.china.typhoon.utils;

import android.graphics.Paint;

public class ViewUtil {

	/**
	 * 文字垂直居中于y时的基线位置
	 */
	public static float getDrawTextY(float y, Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return y - (fm.ascent + fm.descent) / 2;
	}
}
