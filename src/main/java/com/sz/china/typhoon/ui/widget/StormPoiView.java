/*
 * Sets WRAP_CONTENT layout params in its constructor. Its onDraw only calls View's default
 * drawing, so it draws no content of its own.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * 台风Poi图标
 *
 */
public class StormPoiView extends View {

	public StormPoiView(Context context) {
		super(context);
		initView();
	}

	/** 初始化 */
	private void initView() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
