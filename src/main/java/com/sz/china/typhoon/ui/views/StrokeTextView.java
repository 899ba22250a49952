/*
 * Draws text with an outline by pairing itself with a hidden TextView, borderText, built from the
 * same attributes and painted in stroke style. Size, layout params, measure and layout calls are
 * forwarded to the copy, so both render the same glyphs in the same box. onDraw paints the stroked
 * copy first and the normal fill over it, so only the outer part of the stroke stays visible.
 */
package com.sz.china.typhoon.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.china.typhoon.R;

public class StrokeTextView extends TextView {
	  /**
	   * Never added to a view hierarchy; it is measured, laid out and drawn only through this
	   * view's overrides.
	   */
	  private TextView borderText = null;
	/**
	 * 常规构造方法
	 * 
	 * @param context
	 *            常规构造参数
	 */
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context,attrs,defStyle);
		init();
	}

	/**
	 * 常规构造方法
	 * 
	 * @param context
	 *            常规构造参数
	 */
	public StrokeTextView(Context context) {
		this(context, null);
	}

	/**
	 * 常规构造方法
	 * 
	 * @param context
	 *            常规构造参数
	 * @param attrs
	 *            常规构造参数
	 */
	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void init() {
		TextPaint tp = borderText.getPaint();
		// Stroke width is one eighth of the text size at construction, e.g. 40px text gives a 5px
		// outline. init runs in the constructor after borderText is created.
		tp.setStrokeWidth(getTextSize()/8);
		tp.setStyle(Paint.Style.STROKE);
		
		borderText.setTextColor(this.getResources().getColor(R.color.white));
		borderText.setGravity(getGravity());
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);

		borderText.setLayoutParams(params);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		borderText.setTextSize(size);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		borderText.setTextSize(unit, size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Copies the text to the outline before measuring, so both views measure the same string.
		CharSequence t = borderText.getText();
		if (t == null || !t.equals(this.getText())) {
			borderText.setText(getText());
			this.postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderText.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		borderText.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// setText without a new measure pass leaves the outline copy behind, so it is synced here too.
		if (!getText().equals(borderText.getText())) {
			borderText.setText(getText());
		}
		// Drawn before super.onDraw so that the fill lands on top of the stroke.
		borderText.draw(canvas);
		super.onDraw(canvas);
	}
}
