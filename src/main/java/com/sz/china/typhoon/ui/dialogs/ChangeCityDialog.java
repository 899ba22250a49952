/*
 * Full-screen city picker. When attached, it subscribes to the EventBus and requests the city list
 * with an empty key. Replies arrive in onEventMainThread, which fills the default-city grid for an
 * empty key, or fills the search-result list when the key still matches the text box. A tap on a
 * grid cell, a result row or the located-city label goes through onCitySelected, which saves the
 * city, makes it the global located city, posts EventSearchCitySelect and closes. Registering in
 * onAttachedToWindow and unregistering in onDetachedFromWindow keep the subscription to the time
 * the dialog is on screen.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.db.access.CityInfoDB;
import com.sz.china.typhoon.logical.events.EventSearchCityList;
import com.sz.china.typhoon.logical.events.EventSearchCitySelect;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.CityInfo;
import com.sz.china.typhoon.models.SearchCity;
import com.sz.china.typhoon.utils.EditTextUtil;
import com.sz.china.typhoon.utils.PxUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChangeCityDialog extends Dialog {

	/**
	 * Shared by the layout listener, which resets it from the grid width, and by
	 * CityGridAdapter.getCount, which pads the cell count to a multiple of it; 4 holds until the
	 * first layout pass.
	 */
	private int gridNumColumns = 4;
	/**
	 * Pixel text size used by rows of both adapters, converted once from 13dp.
	 */
	private int gvTextSizePx = PxUtil.dip2px(13);

	private TextView btnSearch;
	private EditText etKey;
	private View lyAutoLoc;
	private TextView tvAutoLocCity;
	private GridView gvDefultCitys;
	private ListView lvSearchResult;
	private View lyLoading;

	/**
	 * Both adapters are created on the first matching EventSearchCityList and then reused through
	 * updateDatas.
	 */
	private CityGridAdapter gvAdapter;
	private CityListAdapter lvAdapter;
	private ImageView iv_close;

	public ChangeCityDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.dialog_change_city, null);
		setContentView(layout);

		btnSearch = findViewById(R.id.btnSearch);
		etKey = findViewById(R.id.etKey);
		lyAutoLoc = findViewById(R.id.lyAutoLoc);
		tvAutoLocCity = findViewById(R.id.tvAutoLocCity);
		gvDefultCitys = findViewById(R.id.gvDefultCitys);
		lvSearchResult = findViewById(R.id.lvSearchResult);
		lyLoading = findViewById(R.id.lyLoading);
		iv_close = findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The empty-state view shows while the result list has no rows, which includes before any
		// adapter is set.
		lvSearchResult.setEmptyView(findViewById(R.id.lyEmpty));

		// One grid column per 70dp of available width
		gvDefultCitys.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int w = PxUtil.px2dip(gvDefultCitys.getWidth());
						// A 300dp-wide grid gives 300 / 70 = 4 columns, because integer division
						// drops the remainder.
						gridNumColumns = w / 70;
						gvDefultCitys.setNumColumns(gridNumColumns);
					}
				});

		// A tap that reaches the root layout closes the dialog, just as the close icon does.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = EditTextUtil.getContent(etKey);
				// The loading view shows only for a non-empty key, but the request is sent either
				// way. An empty key asks for the default list, whose reply refreshes the grid and
				// clears the results.
				if (!TextUtils.isEmpty(key)) {
					showLoading();
				}
				DataRequestSender.searchCitySync(key);
			}
		});

		gvDefultCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// getItemAtPosition returns null for the blank padding cells, so taps on them do
				// nothing.
				Object data = parent.getItemAtPosition(pos);
				if (data != null) {
					onCitySelected((SearchCity) data);
				}
			}
		});

		tvAutoLocCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GlobalConstants.curLocateCity!=null){
					// Wraps the current located city as a SearchCity so it takes the same
					// save-and-notify path as a picked city.
					SearchCity locCity=
							new SearchCity(GlobalConstants.curLocateCity.cityid, GlobalConstants.curLocateCity.cityName, GlobalConstants.curLocateCity.lat, GlobalConstants.curLocateCity.lon);
					onCitySelected(locCity);
				}
			}
		});

		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				Object data = parent.getItemAtPosition(pos);
				if (data != null) {
					onCitySelected((SearchCity) data);
				}
			}
		});
	}

	/**
	 * Copies the picked city into a CityInfo, persists it and replaces
	 * GlobalConstants.curLocateCity before posting the event, so subscribers that read the global
	 * already see the new city.
	 */
	private void onCitySelected(SearchCity city) {
		CityInfo target = new CityInfo();
		target.lat = city.lat;
		target.lon = city.lon;
		target.cityid = city.cityid;
		target.cityName = city.cityname;
		CityInfoDB.getInstance().createOrUpdate(target);
		GlobalConstants.curLocateCity = target;
		EventBus.getDefault().post(new EventSearchCitySelect(city));
		dismiss();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Subscribes only while attached; the matching unregister is in onDetachedFromWindow.
		EventBus.getDefault().register(this);
		// The auto-locate row is made visible, and the application's location name set, only when
		// a located city exists; otherwise the row keeps the visibility from the layout.
		if(GlobalConstants.curLocateCity!=null){
			lyAutoLoc.setVisibility(View.VISIBLE);
			tvAutoLocCity.setText(GlobalConstants.curLocateCity.cityName);
			TyphoonApplication.instance.LocationCityName=GlobalConstants.curLocateCity.cityName;
		}
		
		// An empty key requests the default city list, which onEventMainThread places in the grid.
		DataRequestSender.searchCitySync("");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	private void showLoading() {
		lyLoading.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		lyLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * An empty key marks a default-list reply: it fills the grid and clears earlier results. Any
	 * other reply is applied only if its key still equals the text box, so a late reply for an
	 * older query cannot replace newer results. The loading view is hidden in every case, stale
	 * replies included.
	 */
	public void onEventMainThread(EventSearchCityList e) {
		if (TextUtils.isEmpty(e.key)) {
			if (gvAdapter == null) {
				gvAdapter = new CityGridAdapter(e.list);
				gvDefultCitys.setAdapter(gvAdapter);
			} else {
				gvAdapter.updateDatas(e.list);
			}
			if (lvAdapter != null) {
				lvAdapter.updateDatas(null);
			}
		} else if (EditTextUtil.getContent(etKey).equals(e.key)) {
			if (lvAdapter == null) {
				lvAdapter = new CityListAdapter(e.list);
				lvSearchResult.setAdapter(lvAdapter);
			} else {
				lvAdapter.updateDatas(e.list);
			}
		}
		hideLoading();
	}

	/**
	 * Pads with blank cells so every grid row is full. Padding positions return null from getItem
	 * and are drawn with the plain background.
	 */
	private class CityGridAdapter extends BaseAdapter {
		private List<SearchCity> citys = new ArrayList<SearchCity>();
		private int totalCount = 0;

		public CityGridAdapter(List<SearchCity> citys) {
			updateDatas(citys);
		}

		public void updateDatas(List<SearchCity> citys) {
			this.citys = citys == null ? new ArrayList<SearchCity>() : citys;
			this.notifyDataSetChanged();
		}

		// Pads the count so the last row is always complete
		@Override
		public int getCount() {
			// With 10 cities and 4 columns, ceil(10 / 4.0) = 3 rows, so getCount returns 12 and
			// the last two cells are blank.
			int rows = (int) Math.ceil(((double) citys.size())
					/ gridNumColumns);
			totalCount = rows * gridNumColumns;
			return totalCount;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end of the real list are padding cells.
			if (citys.size() <= position) {
				return null;
			}
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is a plain TextView that is styled once. A recycled cell keeps that
			// styling and only has its text and background reset.
			if (convertView == null) {
				convertView = new TextView(getContext());
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, PxUtil.dip2px(40)));
				TextView tv = ((TextView) convertView);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xFF373737);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, gvTextSizePx);
			}
			TextView tv = ((TextView) convertView);
			Object city = getItem(position);
			if (city != null) {
				tv.setText(((SearchCity) city).cityname);
				convertView.setBackgroundResource(R.drawable.bg_griditem_search_city);
			} else {
				tv.setText("");
				convertView.setBackgroundResource(R.color.griditem_searchcity_nor);
			}
			return convertView;
		}
	}

	/**
	 * Search-result adapter; updateDatas(null) empties it, which brings up the list's empty view.
	 */
	private class CityListAdapter extends BaseAdapter {
		private List<SearchCity> citys = new ArrayList<SearchCity>();

		public CityListAdapter(List<SearchCity> citys) {
			updateDatas(citys);
		}

		public void updateDatas(List<SearchCity> citys) {
			this.citys = citys == null ? new ArrayList<SearchCity>() : citys;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return citys.size();
		}

		@Override
		public Object getItem(int position) {
			return citys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new rows get the background, size and padding; the text is set for new and
			// recycled rows alike.
			if (convertView == null) {
				convertView = new TextView(getContext());
				convertView.setBackgroundResource(R.drawable.bg_griditem_search_city);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, PxUtil.dip2px(40)));
				TextView tv = ((TextView) convertView);
				tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				tv.setPadding(PxUtil.dip2px(12), 0, 0, 0);
				tv.setTextColor(0xFF373737);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, gvTextSizePx);
				tv.setText(citys.get(position).cityname);
			} else {
				final TextView tv = ((TextView) convertView);
				tv.setText(citys.get(position).cityname);
			}
			return convertView;
		}
	}

}
