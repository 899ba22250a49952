/*
 * Draws a row of daily forecast columns, each showing a date, weekday, weather icon and min/max
 * temperature, separated by thin vertical lines. Data comes from updata, or from the located
 * city's forecasts when no list is set. Nothing is drawn until the view has a non-zero size.
 * onSizeChanged records the size, and both it and updata request a redraw, so onDraw works from
 * the latest list and dimensions.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.WeatherForecast;
import com.sz.china.typhoon.utils.PicUtil;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ViewUtil;

import java.util.List;

public class WeatherView extends View {

	private int h;
	private int w;
	private Paint textPaint;
	private int textSize = PxUtil.dip2px(10);
	private int textColor = Color.WHITE;
	private int padding = PxUtil.dip2px(10);
	private int unitWidth;
	private int lineW = PxUtil.dip2px(1);
	private Paint linePaint;
	private List<WeatherForecast> datas;

	public WeatherView(Context context) {
		super(context);
		initView();
	}

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public WeatherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Every constructor calls this method. Calling it again replaces both paints with fresh ones
	 * built from the current field values.
	 */
	public void initView() {

		textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#B3ffffff"));
		linePaint.setStrokeWidth(lineW);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.h = h;
		this.w = w;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A null or empty list falls back to the located city's forecasts, and that list is then
		// kept in datas for later draws.
		if (datas == null || datas.isEmpty()) {
			datas = GlobalConstants.locateCity.weatherForecasts;
		}

		if (w > 0 && h > 0 && datas != null && !datas.isEmpty()) {

			canvas.drawColor(Color.parseColor("#33787878"));
			// Integer division gives each day an equal column. For example, w 700 with 7 days
			// makes unitWidth 100, and day i is centred at i*100-50, so day 1 sits at 50 and day 7
			// at 650. Any remainder pixels stay empty at the right.
			unitWidth = w / datas.size();

			int daysCount = datas.size();
			// Rows are spaced in sixths of the height. The date sits at padding*2, the weekday one
			// textH lower, the temperature at h minus padding*2, and the icon 2.5 textH above the
			// temperature row.
			int textH = h / 6;

			for (int i = 1; i <= daysCount; i++) {

				WeatherForecast weatherForecast = datas.get(i - 1);
				weatherForecast.printLog();

				// 日期
				int downPositionX = i * unitWidth - unitWidth / 2;
				canvas.drawText(weatherForecast.date, downPositionX, ViewUtil.getDrawTextY(padding * 2, textPaint), textPaint);

				// 周
				canvas.drawText(weatherForecast.week, downPositionX, ViewUtil.getDrawTextY(padding * 2 + textH, textPaint), textPaint);

				// 图标
				Bitmap bitmap = PicUtil.getRes(weatherForecast.wtype);
				int bitmapPositionx = downPositionX - bitmap.getWidth() / 2;
				int bitmapPositiony = (int) (h - padding * 2 - textH - textH * 1.5);
				canvas.drawBitmap(bitmap, bitmapPositionx, ViewUtil.getDrawTextY(bitmapPositiony, textPaint), textPaint);

				// 温度
				canvas.drawText(weatherForecast.minT + "/" + weatherForecast.maxT, downPositionX, ViewUtil.getDrawTextY(h - padding * 2, textPaint), textPaint);

				// 线
				if (i < daysCount) {
					// Separators go only between columns, so 7 days give 6 lines. Each sits at the
					// right edge of column i, shifted left by the line width, and runs from
					// padding/2 to h minus padding/2.
					canvas.drawLine(unitWidth * i - lineW, h - padding / 2, unitWidth * i - lineW, padding / 2, linePaint);
				}
			}
		}

	}

	/**
	 * Only swaps the list reference and posts a redraw; postInvalidate may be called from any
	 * thread.
	 */
	public synchronized void updata(List<WeatherForecast> datas) {
		this.datas = datas;
		postInvalidate();
	}

}
