/*
 * Shows typhoon guidance for the city held in GlobalConstants.curTouchCity: a tab view of that
 * city's guide plus five rows that open guide web pages. On attach it registers with EventBus,
 * shows any stored guide from CityGuideDB at once, and asks DataRequestSender for a fresh one. The
 * fresh guide arrives as an EventCityGuideLoaded on the main thread and replaces the one shown.
 * Detaching unregisters, so loaded events are handled only while the view is on screen.
 */
package com.sz.china.typhoon.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.db.access.CityGuideDB;
import com.sz.china.typhoon.logical.events.EventCityGuideLoaded;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.CityGuide;
import com.sz.china.typhoon.ui.activtiys.base.CommonWebviewActivity;
import com.sz.china.typhoon.ui.widget.GuideTabView;
import com.sz.china.typhoon.ui.widget.TitleBar;
import com.sz.china.typhoon.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class GuideView extends LinearLayout implements View.OnClickListener {
	/**
	 * Lazily created single instance; releaseSelf drops it so the next getSelf inflates a new
	 * view.
	 */
	private static GuideView self = null;

	public static GuideView getSelf(Context context) {
		if (self == null) {
			self = new GuideView(context);
		}
		return self;
	}

	public static void releaseSelf() {
		self = null;
	}

	private TitleBar titleBar;
	private TextView tvTabMessage;
	private GuideTabView gtv;
	private CityGuide curGuide;

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GuideView(Context context) {
		super(context);
		initView(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered before the request below, so its loaded event can be received.
		EventBus.getDefault().register(this);

		if (GlobalConstants.curTouchCity != null) {
			// The stored guide may be null, which hides the tabs until the fresh one arrives.
			updataCityGuide(CityGuideDB.getInstance().queryAData(
					GlobalConstants.curTouchCity.cityid));
			DataRequestSender.getCityGuideSync(
					GlobalConstants.curTouchCity.cityid, true);
		} else {
			updataCityGuide(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_guide, this, true);
		setBackgroundResource(R.color.bg_content);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		titleBar = findViewById(R.id.titleBar);
		titleBar.setTitle("提示");

		findViewById(R.id.line1).setOnClickListener(this);
		findViewById(R.id.line2).setOnClickListener(this);
		findViewById(R.id.line3).setOnClickListener(this);
		findViewById(R.id.line4).setOnClickListener(this);
		findViewById(R.id.line5).setOnClickListener(this);
		tvTabMessage = findViewById(R.id.tvTabMessage);
		gtv = findViewById(R.id.tabView);
		// Tab switches in the guide tab view push their message text into tvTabMessage.
		gtv.setGuideTabListener(new GuideTabView.GuideTabListener() {
			@Override
			public void tabChanged(String guideMsg) {
				tvTabMessage.setText(guideMsg);
			}
		});
	}

	/**
	 * A null guide hides both the tab view and its message text; a non-null one shows them and
	 * hands the guide to the tab view.
	 */
	public void updataCityGuide(CityGuide cityGuide) {
		curGuide = cityGuide;

		if (curGuide == null) {
			gtv.setVisibility(View.GONE);
			tvTabMessage.setVisibility(View.GONE);
		} else {
			gtv.setVisibility(View.VISIBLE);
			tvTabMessage.setVisibility(View.VISIBLE);
			gtv.updateCityGuide(curGuide);
		}

	}

	@Override
	public void onClick(View v) {
		// Each row needs a current city, because generateGuideUrl reads its cityid; without one a
		// toast is shown instead of opening a page. Each row passes its own page name and title.
		switch (v.getId()) {
		case R.id.line1:
			if (GlobalConstants.curTouchCity == null) {
				ToastUtils.showInfo("未获取到城市信息", false);
			} else {
				String curGuideUrl = generateGuideUrl("currGuide");
				CommonWebviewActivity.launch(getContext(), curGuideUrl,
						"当前防御指引");
			}
			break;
		case R.id.line2:
			if (GlobalConstants.curTouchCity == null) {
				ToastUtils.showInfo("未获取到城市信息", false);
			} else {
				String planGuideUrl = generateGuideUrl("tyhoonPlan");
				CommonWebviewActivity.launch(getContext(), planGuideUrl,
						"台风来临前的准备");
			}
			break;
		case R.id.line3:
			if (GlobalConstants.curTouchCity == null) {
				ToastUtils.showInfo("未获取到城市信息", false);
			} else {
				String shelterGuideUrl = generateGuideUrl("shelter");
				CommonWebviewActivity.launch(getContext(), shelterGuideUrl,
						"应急避难场所");
			}
			break;
		case R.id.line4:
			if (GlobalConstants.curTouchCity == null) {
				ToastUtils.showInfo("未获取到城市信息", false);
			} else {
				String helpGuideUrl = generateGuideUrl("consultAndHelp");
				CommonWebviewActivity.launch(getContext(), helpGuideUrl,
						"咨询及求助方式");
			}
			break;
		case R.id.line5:
			if (GlobalConstants.curTouchCity == null) {
				ToastUtils.showInfo("未获取到城市信息", false);
			} else {
				String gradeGuideUrl = generateGuideUrl("typhoonGrade");
				CommonWebviewActivity.launch(getContext(), gradeGuideUrl,
						"台风等级说明");
			}
			break;
		}
	}

	/**
	 * Joins a fixed base address, the page name, a .jsp suffix and the city id as a query
	 * parameter; for the page name shelter the result ends in shelter.jsp?cityid= followed by the
	 * id. curTouchCity must be non-null.
	 */
	public String generateGuideUrl(String url) {
		return "http://typhoon-guide.example:80/apiweb/" + url + ".jsp?cityid="
				+ GlobalConstants.curTouchCity.cityid;
	}

	/**
	 * EventBus calls this by its name on the main thread; the event's guide replaces whatever is
	 * shown, and a null one hides the tabs.
	 */
	public void onEventMainThread(EventCityGuideLoaded event) {
		CityGuide newGuide = event.newCityGuide;
		updataCityGuide(newGuide);
	}

}
