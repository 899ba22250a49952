/*
 * Full-screen list dialog with two modes, chosen by isOverlay: overlay mode lists five fixed
 * map-overlay labels, and forecast mode lists six codes shown through TyphoonTai.getName. Each row
 * reads its checked state from GlobalConstants, a tap flips that state there, and the adapter is
 * then notified so every row redraws from the new global values. In overlay mode, choosing a layer
 * type while none is selected turns the alarm overlay off, and choosing the alarm row clears the
 * layer types.
 */
package com.sz.china.typhoon.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.constants.TyphoonTai;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.enums.AddLayerType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class OverlayForecastSelectionDialog extends Dialog{

	private Context context;
	private boolean isOverlay;
	private TyphoonPath path;
	private OverlayForecastAdapter adapter;
	/**
	 * Refreshed from GlobalConstants whenever a non-alarm overlay row is bound, and read by every
	 * overlay row's click handler.
	 */
	private EnumSet<AddLayerType> selectedLayers = null;
	private View lyDatas;
	private ListView listView;
	
	
	public OverlayForecastSelectionDialog(Context context, TyphoonPath path, boolean isOverlay) {
		super(context, R.style.Dialog_Fullscreen);	
		this.context = context;
		this.isOverlay = isOverlay;
		this.path = path;
		setContentView(R.layout.dialog_forecast_selection);
		lyDatas = findViewById(R.id.lyDatas);
		listView = findViewById(R.id.listView);
		
		if (isOverlay) {
			adapter = new OverlayForecastAdapter(getOverlayData(),context);
			listView.setAdapter(adapter);
		}else {
			adapter = new OverlayForecastAdapter(getForecastData(),context);
			listView.setAdapter(adapter);
		}
		
		// A tap that reaches the data area closes the dialog.
		lyDatas.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * The labels double as keys: setData and getAddLayerType compare against these exact strings,
	 * so a change here must be matched there.
	 */
	public List<String> getOverlayData() {
		List<String> dataList = new ArrayList<String>(5);
		dataList.add("预警信号叠加");
		dataList.add("雷达图动画");
		dataList.add("卫星云图动画");
		dataList.add("降雨量叠加");
		dataList.add("风况叠加");
		return dataList;
	}
	
	/**
	 * These codes are what addTai, removeTai and containsTai store and check in GlobalConstants.
	 */
	public List<String> getForecastData() {
		List<String> dataList = new ArrayList<String>(5);
		dataList.add("listBABJ0");
		dataList.add("listBCGZ0");
		dataList.add("listSZQX0");
		dataList.add("listVHHH0");
		dataList.add("listPGTW0");
		dataList.add("listRZTD0");
		return dataList;
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	private class OverlayForecastAdapter extends BaseAdapter {

		List<String> datas;
		private Context context;

		OverlayForecastAdapter(List<String> datas, Context context) {
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			if (convertView == null) {

				convertView = View.inflate(context,R.layout.listitem_forecast_data, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (ViewHolder) convertView.getTag();
			
			// Every call rebinds, recycled views included, so each row's checked look and click
			// listener match its current data.
			viewHolder.setData(convertView, datas.get(position), viewHolder);

			return convertView;
		}
		
		public class ViewHolder {
			public ImageView ivOverlaySelect;
			public TextView tvOverlayData;

			public ViewHolder(View convertView) {
				ivOverlaySelect = convertView.findViewById(R.id.ivForecastSelect);
				tvOverlayData = convertView.findViewById(R.id.tvForecastData);
			}
			
			public void setData(final View convertView,final String data,final ViewHolder viewHolder) {
				
				if (isOverlay) {
					tvOverlayData.setText(data);
					// The alarm row's state is its own boolean, while each other row is checked
					// when its AddLayerType is in the global selected set.
					if (data.equals("预警信号叠加")) {
						if (GlobalConstants.isShowAlarmOverlay()) {
							upViewColor();
						} else {
							upViewNewColor();
						}
					}
					else {	
						selectedLayers = GlobalConstants.getSelectedLayers();
						AddLayerType type = getAddLayerType(null, data);
						if (selectedLayers != null && selectedLayers.contains(type)) {
							upViewColor();
						}
						else
							upViewNewColor();
					}
				}else{
					tvOverlayData.setText(TyphoonTai.getName(data));
					if (GlobalConstants.containsTai(data)) {
						upViewColor();
					}else {
						upViewNewColor();
					}
				}
				// A new listener is set on each bind so the handler captures this row's data.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isOverlay) {
							if (GlobalConstants.containsTai(data)) {
								GlobalConstants.removeTai(data);
							}else {
								GlobalConstants.addTai(data);
							}
						}else {
							// There are three cases. If the alarm is on and no layers are
							// selected, it is turned off. If any layers are selected, they are
							// cleared and the alarm is turned on. Otherwise the alarm is simply
							// turned on.
							if (data.equals("预警信号叠加")) {
								if ((selectedLayers == null || selectedLayers.size() <= 0) && GlobalConstants.isShowAlarmOverlay()) {
									GlobalConstants.setShowAlarmOverlay(false);
								} else if (selectedLayers != null && selectedLayers.size() > 0) {
									GlobalConstants.setSelectedLayers(null);
									GlobalConstants.setShowAlarmOverlay(true);
								} else {
									GlobalConstants.setShowAlarmOverlay(true);
								}
							} else {
								// A tap leaves at most this one type selected. With none selected,
								// the alarm is turned off, the type is stored and its layers are
								// requested. Tapping the selected type clears the set. Tapping any
								// other type replaces the set and requests that type.
								AddLayerType type = getAddLayerType(null, data);
								EnumSet<AddLayerType> selectedLayersBak = EnumSet.noneOf(AddLayerType.class);
								if (selectedLayers == null || selectedLayers.size() <= 0) {
									if (GlobalConstants.isShowAlarmOverlay()) {
										GlobalConstants.setShowAlarmOverlay(false);
									}
									selectedLayersBak.add(type);
									GlobalConstants.setSelectedLayers(selectedLayersBak);
									DataRequestSender.requestAllMapLayersSync(type);
								} else if (selectedLayers.contains(type)) {
									GlobalConstants.setSelectedLayers(null);
								} else {
									DataRequestSender.requestAllMapLayersSync(type);
									selectedLayersBak.add(type);
									GlobalConstants.setSelectedLayers(selectedLayersBak);
								}
							}
						}
						// Redraws every row, because one tap can change other rows' checked state;
						// for example, choosing the alarm row unchecks a selected layer.
						OverlayForecastAdapter.this.notifyDataSetChanged();
					}
				});
			}
			
			/**
			 * Unchecked look: white text and a hidden tick.
			 */
			private void upViewNewColor() {
				tvOverlayData.setTextColor(context.getResources().getColor(R.color.white));
				ivOverlaySelect.setVisibility(View.INVISIBLE);
			}

			/**
			 * Checked look: highlighted text and a visible tick.
			 */
			private void upViewColor() {
				tvOverlayData.setTextColor(0xFF6AD2FF);
				ivOverlaySelect.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Maps a label to its layer type. Any label it does not match, the alarm label included,
		 * returns the passed-in type, which both callers give as null.
		 */
		private AddLayerType getAddLayerType(AddLayerType type, final String data) {
			if (data.equals("雷达图动画")) {
				type = AddLayerType.radar;
			}
			else if (data.equals("卫星云图动画")) {
				type = AddLayerType.satellite;
			}
			else if (data.equals("降雨量叠加")) {
				type = AddLayerType.r24h;
			}
			else if (data.equals("风况叠加")) {
				type = AddLayerType.wind;
			}
			return type;
		}	
	}	
}
