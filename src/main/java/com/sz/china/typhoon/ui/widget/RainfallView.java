/*
 * Draws a rainfall bar chart. Each entry gets one column with a tick, a bar whose height is value
 * × columnarH, the value above the bar and the time below the axis. setDatalist sets the minimum
 * width to 40dp per entry and the minimum height to fit the tallest bar. onDraw splits the current
 * width evenly between entries. If no list has been set, onDraw uses the located city's rainfall
 * list.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.RainfallInfo;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.ViewUtil;

import java.util.List;

/** 降雨量view */
public class RainfallView extends View {

	public RainfallView(Context context) {
		super(context);
		initView();
	}

	public RainfallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private int unitWidth = PxUtil.dip2px(40);//数据之间间隔
	// region 属性
	private Paint graduationPaint;//刻度画笔
	private Paint columnarPaint;//柱状画笔
	private Paint textPaint1;//文本画笔数值
	private Paint textPaint2;//文本画笔起始时间
	private List<RainfallInfo> rainfallInfos;// 原数据
	private int W;// 控件宽
	private int H;// 控件高
	private int color = Color.WHITE;//画笔颜色
	private int lineW = PxUtil.dip2px(2);// 线的宽度
	private int columnarW = PxUtil.dip2px(15);// 柱状图的宽度
	private int columnarH = PxUtil.dip2px(5);// 柱状图单位数值的高度
	private int graduationLineH = PxUtil.dip2px(10);//刻度线的高度
	private int graduationTextH = PxUtil.dip2px(25);//刻度文本占得高度
	private int textSize1 = PxUtil.dip2px(14);//数值文本大小
	private int textSize2 = PxUtil.dip2px(10);//时间文本大小
	// endregion

	/**
	 * 初始化
	 */
	private void initView() {
		graduationPaint = new Paint();
		graduationPaint.setColor(color);
		graduationPaint.setAntiAlias(true);
		graduationPaint.setStrokeWidth(lineW);
		columnarPaint = new Paint();
		columnarPaint.setColor(color);
		columnarPaint.setAntiAlias(true);
		columnarPaint.setStrokeWidth(columnarW);
		textPaint1 = new Paint();
		textPaint1.setColor(color);
		textPaint1.setTextSize(textSize1);
		textPaint1.setAntiAlias(true);
		textPaint1.setTextAlign(Paint.Align.CENTER);
		textPaint2 = new Paint();
		textPaint2.setColor(color);
		textPaint2.setTextSize(textSize2);
		textPaint2.setAntiAlias(true);
		textPaint2.setTextAlign(Paint.Align.CENTER);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.W = w;
		this.H = h;
		// 重新绘制控件
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rainfallInfos == null || rainfallInfos.isEmpty()) {
			rainfallInfos = GlobalConstants.locateCity.rainfallInfos;
		}
		if (W <= 0 || H <= 0 || rainfallInfos == null || rainfallInfos.isEmpty()) {
			return;
		}
		int size = rainfallInfos.size();
		// Integer division: a width of 250 with 6 entries gives columns 41 px wide. The spare
		// pixels fall to the right of the last column.
		float w =  W / size;//单位宽度
		float x = 0;//当次x点的坐标
		int y = H - graduationTextH;
		RainfallInfo data = null;//引用中间变量
		canvas.drawLine(0, y, W, y, graduationPaint);
		int textY = H - graduationTextH / 2;
		for (int i = 0; i < size; i++) {
			data = rainfallInfos.get(i);
			if (i == 0) {
				// The first tick is inset by half the stroke width so it is not clipped at the
				// left edge. The last tick gets the same inset from the right.
				x = lineW / 2;
			} else {
				x = i * w;
			}
			canvas.drawLine(x, y, x, y - graduationLineH, graduationPaint);// 横坐标刻度

			// The tick marks the left edge of the column. The bar and its labels are centred half
			// a column to the right.
			x = x + w / 2;
			canvas.drawRect(x - columnarW / 2, y, x + columnarW / 2, y - data.value * columnarH, columnarPaint);// 柱状
			// The value text sits one tick height above the top of the bar.
			canvas.drawText(data.value + "", x, ViewUtil.getDrawTextY((int) (y - data.value * columnarH - graduationLineH), textPaint1), textPaint1);
			canvas.drawText(data.time, x, ViewUtil.getDrawTextY(textY, textPaint2), textPaint2);
		}
		x = W - lineW / 2;
		canvas.drawLine(x, y, x, y - graduationLineH, graduationPaint);
	}

	/**
	 * Sets the width and height right away, ahead of layout, so that onDraw can use them. With a
	 * tallest value of 6, the height becomes 25dp + 6 × 5dp + 2 × 10dp, which is 75dp. Values of 0
	 * or less leave room for the axis and padding only.
	 */
	public synchronized void setDatalist(List<RainfallInfo> rainfallInfos) {
		this.rainfallInfos = rainfallInfos;
		W = rainfallInfos.size() * unitWidth;
		this.setMinimumWidth(W);
		int maxHeight = 0;
		for (RainfallInfo rainInfo : rainfallInfos) {
			if (rainInfo.value > maxHeight) {
				maxHeight = rainInfo.value;
			}
		}
		H = graduationTextH + maxHeight * columnarH + graduationLineH * 2;//留白
		this.setMinimumHeight(H);
		postInvalidate();
	}
}
