/*
 * Horizontal row built in code: a 24dp icon followed by a text label, both centred vertically
 * inside 4dp padding. setAlarm fills the two views from an Alarm's icon and name.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.typhoon.models.Alarm;
import com.sz.china.typhoon.utils.PicUtil;
import com.sz.china.typhoon.utils.PxUtil;

/**
 * 预警信号：图标和名称
 */
public class AlarmView extends LinearLayout {
	private ImageView ivIcon;
	private TextView tvName;

	public AlarmView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// PxUtil reads the density through ContextHolder, so this view can be created only after
		// ContextHolder.init.
		int padding = PxUtil.dip2px(4);
		setPadding(padding, padding, padding, padding);
		ivIcon = new ImageView(context);
		addView(ivIcon, new LayoutParams(PxUtil.dip2px(24), PxUtil.dip2px(24)));
		tvName = new TextView(context);
		// Only left padding is set here, which puts one padding-width of space between the icon
		// and the label.
		tvName.setPadding(padding, 0, 0, 0);
		addView(tvName);
	}

	public void setAlarm(Alarm alarm) {
		ivIcon.setImageBitmap(PicUtil.getRes(alarm.icon));
		tvName.setText(alarm.name);
	}
}
