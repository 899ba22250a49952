/*
 * Shows a bottom bar of four text tabs. Clicking a tab selects it, and clicking the selected tab
 * again clears the selection back to TAB_UN_SELECT. Every change, including a cleared selection,
 * posts an EventTabChanged with the new value on the default EventBus. Click listeners are
 * attached in onAttachedToWindow, so taps only count once the view is attached. performClick(int)
 * changes the tab in code with the same toggle.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.events.EventTabChanged;

import de.greenrobot.event.EventBus;

public class TabView extends LinearLayout implements View.OnClickListener {

	private TextView tvTyphoon, tvFunction, tvGuide, tvSet;
	public static final int TAB_UN_SELECT = 0;
	public static final int TAB_TYPHOON = 1;
	public static final int TAB_FUNCTION = 2;
	public static final int TAB_GUIDE = 3;
	public static final int TAB_SET = 4;
	/**
	 * Holds one of the TAB_ constants. It starts with no tab selected.
	 */
	private int curTab = TAB_UN_SELECT;

	public TabView(Context context) {
		super(context);
		initView(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
		this.setBackgroundResource(R.color.bg_tab);
		setOrientation(LinearLayout.HORIZONTAL);
		tvTyphoon = findViewById(R.id.tvTyphoon);
		tvFunction = findViewById(R.id.tvFunction);
		tvGuide = findViewById(R.id.tvGuide);
		tvSet = findViewById(R.id.tvSet);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		tvTyphoon.setOnClickListener(this);
		tvFunction.setOnClickListener(this);
		tvGuide.setOnClickListener(this);
		tvSet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTyphoon:
			newTab(TAB_TYPHOON);
			break;
		case R.id.tvFunction:
			newTab(TAB_FUNCTION);
			break;
		case R.id.tvGuide:
			newTab(TAB_GUIDE);
			break;
		case R.id.tvSet:
			newTab(TAB_SET);
			break;
		}
	}

	/**
	 * An overload taking a tab constant, not View's performClick(). Passing the current tab clears
	 * the selection. A value that is not one of the constants is still stored and posted, with no
	 * text selected.
	 */
	public void performClick(int tab) {
		newTab(tab);
	}

	/**
	 * 更改标签状态
	 */
	private void newTab(int tab) {
		// Selecting the current tab again works as a toggle that closes it.
		if (curTab == tab) {//点击退出状态
			curTab = TabView.TAB_UN_SELECT;
		} else {
			curTab = tab;
		}
		// All four are cleared first, so at most one tab ends up selected.
		tvTyphoon.setSelected(false);
		tvFunction.setSelected(false);
		tvGuide.setSelected(false);
		tvSet.setSelected(false);
		if (curTab == TabView.TAB_TYPHOON) {
			tvTyphoon.setSelected(true);
		} else if (curTab == TabView.TAB_FUNCTION) {
			tvFunction.setSelected(true);
		} else if (curTab == TabView.TAB_GUIDE) {
			tvGuide.setSelected(true);
		} else if (curTab == TabView.TAB_SET) {
			tvSet.setSelected(true);
		}
		EventBus.getDefault().post(new EventTabChanged(curTab));
	}
}
