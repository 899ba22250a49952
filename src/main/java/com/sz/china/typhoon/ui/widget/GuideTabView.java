/*
 * Shows a row of four guide tabs, hides each one according to a CityGuide's four flags, and
 * reports the selected tab's state text to a listener. initView inflates the layout and sends each
 * tab's click to tabChanged. updateCityGuide sets the visibility and then selects the first
 * visible tab. tabChanged marks one tab selected, looks up that tab's text by its index through
 * the CityGuide, and passes it on. Until updateCityGuide has run, a click reports an empty string.
 */
package com.sz.china.typhoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.models.CityGuide;

import java.util.ArrayList;
import java.util.List;

public class GuideTabView extends LinearLayout {

	public GuideTabView(Context context) {
		super(context);
		initView(context);
	}

	public GuideTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The list order sets the index passed to getstateShow, so lyTab1 to lyTab4 map to indexes 0
	 * to 3 and to state1 to state4.
	 */
	private List<View> tabs;//选择项
	private CityGuide cityGuide;//数据来源
	private View curSelectView;//当前选中的View

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_guide_tab, this, true);
		setOrientation(HORIZONTAL);
		tabs = new ArrayList<>(4);
		tabs.add(findViewById(R.id.lyTab1));
		tabs.add(findViewById(R.id.lyTab2));
		tabs.add(findViewById(R.id.lyTab3));
		tabs.add(findViewById(R.id.lyTab4));
		for (View tab : tabs) {
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tabChanged(v);
				}
			});
		}
	}

	/**
	 * The argument must not be null because its flags are read at once. If all four flags are
	 * false, no tab is selected, the listener is not called, and the old selection stays in place.
	 */
	public void updateCityGuide(CityGuide cityGuide) {
		this.cityGuide = cityGuide;
		if (this.cityGuide.state1) {
			tabs.get(0).setVisibility(VISIBLE);
		} else {
			tabs.get(0).setVisibility(GONE);
		}
		if (this.cityGuide.state2) {
			tabs.get(1).setVisibility(VISIBLE);
		} else {
			tabs.get(1).setVisibility(GONE);
		}
		if (this.cityGuide.state3) {
			tabs.get(2).setVisibility(VISIBLE);
		} else {
			tabs.get(2).setVisibility(GONE);
		}
		if (this.cityGuide.state4) {
			tabs.get(3).setVisibility(VISIBLE);
		} else {
			tabs.get(3).setVisibility(GONE);
		}
		for (View view : tabs) {
			if (view.getVisibility() == VISIBLE) {
				tabChanged(view);
				break;
			}
		}
	}

	/**
	 * Tabs are matched by reference. A view that is not in the list leaves every tab unselected
	 * and reports "".
	 */
	private void tabChanged(View v) {
		curSelectView = v;
		int indext;
		int size = tabs.size();
		String state = "";//当前选中的状态
		for (int i = 0; i < size; i++) {
			indext = i;
			View view = tabs.get(indext);
			if (view == curSelectView) {
				view.setSelected(true);
				if (cityGuide != null) {
					state = cityGuide.getstateShow(indext);
				}
			} else {
				view.setSelected(false);
			}
		}
		if (guideTabListener != null) {
			guideTabListener.tabChanged(state);
		}
	}


	private GuideTabListener guideTabListener;

	public void setGuideTabListener(GuideTabListener guideTabListener) {
		this.guideTabListener = guideTabListener;
	}

	public interface GuideTabListener {
		public void tabChanged(String state);
	}
}
