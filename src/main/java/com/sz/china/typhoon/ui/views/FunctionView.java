/*
 * Builds a panel of check boxes that switch map display options and mirrors them to shared
 * settings. When attached, it pulls the map type, the traffic flag, the selected extra layers and
 * the alarm-overlay flag into the boxes. User changes flow back out through listeners to the AMap
 * instance, to GlobalConstants and, for newly checked layers, to DataRequestSender requests. Rain
 * boxes act as a clearable three-way choice and wind boxes as a clearable two-way choice, tracked
 * by lastRainIndex and lastWindIndex. Forecast boxes are enabled per typhoon path by
 * updateForeOver and store their picks as keys in GlobalConstants.
 */
package com.sz.china.typhoon.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.logical.netdata.DataRequestSender;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.enums.AddLayerType;

import java.util.EnumSet;

public class FunctionView extends RelativeLayout {
	/**
	 * Single shared instance: getSelf creates it lazily, and releaseSelf drops it so the next
	 * getSelf builds a fresh panel.
	 */
	private static FunctionView self = null;

	/**
	 * The mapView argument is used only when no instance exists yet; later calls return the
	 * existing panel bound to the first map, whatever map they pass.
	 */
	public static FunctionView getSelf(Context context, MapView mapView) {
		if (self == null) {
			self = new FunctionView(context, mapView);
		}
		return self;
	}

	public static void releaseSelf() {
		self = null;
	}

	private MapView mapView;

	public FunctionView(Context context, MapView mapView) {
		super(context);
		// Stored before initView, because the map check box listeners installed there read mapView
		// when they fire.
		this.mapView = mapView;
		initView(context);
	}

	public FunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach, so the boxes reflect any state that changed while the panel was
		// off screen.
		updateMapMode();
		updateAddLayer();
		updateAlarmOverlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * CompoundButton notifies its change listener only when the checked state really changes, so
	 * this sync writes back the map type or traffic flag the map already has rather than a new
	 * one.
	 */
	public void updateMapMode() {
		if (mapView.getMap().getMapType() == AMap.MAP_TYPE_SATELLITE) {
			cbMapSatellite.setChecked(true);
		} else {
			cbMapSatellite.setChecked(false);
		}

		if (mapView.getMap().isTrafficEnabled()) {
			cbMapTraffic.setChecked(true);
		} else {
			cbMapTraffic.setChecked(false);
		}
	}

	public void updateAddLayer() {
		// A null selection means nothing is chosen: every layer box is cleared and both indexes
		// reset to 0.
		EnumSet<AddLayerType> set = GlobalConstants.getSelectedLayers();
		if (set == null) {
			cbSatelliteClaud.setChecked(false);
			cbRadar.setChecked(false);
			cb1Hour.setChecked(false);
			cb3Hour.setChecked(false);
			cb24Hour.setChecked(false);
			cbWinInstance.setChecked(false);
			cbWind10min.setChecked(false);
			lastRainIndex = 0;
			lastWindIndex = 0;
		} else {
			// The rain and wind boxes use click listeners, not change listeners, so setting them
			// here sends no requests and leaves the global selection alone.
			cb1Hour.setChecked(set.contains(AddLayerType.r01h));
			cb3Hour.setChecked(set.contains(AddLayerType.r03h));
			cb24Hour.setChecked(set.contains(AddLayerType.r24h));
			cbWinInstance.setChecked(set.contains(AddLayerType.wind));
			cbWind10min.setChecked(set.contains(AddLayerType.wind10));
			// The satellite and radar boxes have change listeners, so each change here rebuilds
			// and stores the global selection from the boxes; they go last, when the rest is synced.
			cbSatelliteClaud.setChecked(set.contains(AddLayerType.satellite));
			cbRadar.setChecked(set.contains(AddLayerType.radar));

			// Indexes are rebuilt from the boxes and later checks win, so a set holding both r03h
			// and r24h gives lastRainIndex 3, and one holding wind and wind10 gives lastWindIndex
			// 2.
			lastRainIndex = 0;
			lastWindIndex = 0;
			if (cb1Hour.isChecked()) {
				lastRainIndex = 1;
			}
			if (cb3Hour.isChecked()) {
				lastRainIndex = 2;
			}
			if (cb24Hour.isChecked()) {
				lastRainIndex = 3;
			}
			if (cbWinInstance.isChecked()) {
				lastWindIndex = 1;
			}
			if (cbWind10min.isChecked()) {
				lastWindIndex = 2;
			}
		}
	}

	public void updateAlarmOverlay() {
		cbAlarmOverlay.setChecked(GlobalConstants.isShowAlarmOverlay());
	}

	/**
	 * Synchronized on this panel. With a null path all five forecast boxes are disabled. Otherwise
	 * each box is enabled only when the path's forecastPoints has its key, and its check then
	 * mirrors GlobalConstants.containsTai for that key. A box that gets disabled keeps its
	 * previous check state.
	 */
	public synchronized void updateForeOver(TyphoonPath curTyphoonPath) {
		if (curTyphoonPath == null) {
			cbForeZYT.setEnabled(false);
			cbForeGZT.setEnabled(false);
			cbForeXGT.setEnabled(false);
			cbForeMGT.setEnabled(false);
			cbForeRBT.setEnabled(false);
		} else {
			if (curTyphoonPath.forecastPoints.containsKey("listBABJ0")) {
				cbForeZYT.setEnabled(true);
				if (GlobalConstants.containsTai("listBABJ0")) {
					// A real change here fires this box's listener, which adds or removes the same
					// key, so the global list ends up as containsTai reported.
					cbForeZYT.setChecked(true);
				} else {
					cbForeZYT.setChecked(false);
				}
			} else {
				cbForeZYT.setEnabled(false);
			}

			if (curTyphoonPath.forecastPoints.containsKey("listBCGZ0")) {
				cbForeGZT.setEnabled(true);
				if (GlobalConstants.containsTai("listBCGZ0")) {
					cbForeGZT.setChecked(true);
				} else {
					cbForeGZT.setChecked(false);
				}
			} else {
				cbForeGZT.setEnabled(false);
			}

			if (curTyphoonPath.forecastPoints.containsKey("listVHHH0")) {
				cbForeXGT.setEnabled(true);
				if (GlobalConstants.containsTai("listVHHH0")) {
					cbForeXGT.setChecked(true);
				} else {
					cbForeXGT.setChecked(false);
				}
			} else {
				cbForeXGT.setEnabled(false);
			}

			if (curTyphoonPath.forecastPoints.containsKey("listPGTW0")) {
				cbForeMGT.setEnabled(true);
				if (GlobalConstants.containsTai("listPGTW0")) {
					cbForeMGT.setChecked(true);
				} else {
					cbForeMGT.setChecked(false);
				}
			} else {
				cbForeMGT.setEnabled(false);
			}

			if (curTyphoonPath.forecastPoints.containsKey("listRZTD0")) {
				cbForeRBT.setEnabled(true);
				if (GlobalConstants.containsTai("listRZTD0")) {
					cbForeRBT.setChecked(true);
				} else {
					cbForeRBT.setChecked(false);
				}
			} else {
				cbForeRBT.setEnabled(false);
			}
		}
	}

	private CheckBox cbForeMGT, cbForeGZT, cbForeXGT, cbForeZYT, cbForeRBT;
	private CheckBox cbSatelliteClaud, cbRadar, cb1Hour, cb3Hour, cb24Hour,
			cbWinInstance, cbWind10min;
	/**
	 * 0,1,2,3
	 */
	private int lastRainIndex = 0;
	/**
	 * 0 means no wind layer, 1 the wind box and 2 the wind10 box; the rain index likewise means
	 * none, 1 hour, 3 hours or 24 hours.
	 */
	private int lastWindIndex = 0;
	private CheckBox cbAlarmOverlay, cbMapSatellite, cbMapTraffic;

	/**
	 * Rebuilds the whole selection from all seven layer boxes and stores it as a new EnumSet, even
	 * when it is empty. A request goes out only for hitType, and only when its box is now checked;
	 * unchecking sends nothing. Example: with satellite checked, clicking 3h stores {satellite,
	 * r03h} and requests r03h alone.
	 */
	private void notifyMapLayerSelectChanged(AddLayerType hitType) {
		EnumSet<AddLayerType> set = EnumSet.noneOf(AddLayerType.class);
		if (cbSatelliteClaud.isChecked()) {
			set.add(AddLayerType.satellite);

			if (hitType == AddLayerType.satellite) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}

		if (cbRadar.isChecked()) {
			set.add(AddLayerType.radar);
			if (hitType == AddLayerType.radar) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}

		if (cb1Hour.isChecked()) {
			set.add(AddLayerType.r01h);
			if (hitType == AddLayerType.r01h) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}

		if (cb3Hour.isChecked()) {
			set.add(AddLayerType.r03h);
			if (hitType == AddLayerType.r03h) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}

		if (cb24Hour.isChecked()) {
			set.add(AddLayerType.r24h);
			if (hitType == AddLayerType.r24h) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}

		if (cbWinInstance.isChecked()) {
			set.add(AddLayerType.wind);
			if (hitType == AddLayerType.wind) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}

		if (cbWind10min.isChecked()) {
			set.add(AddLayerType.wind10);
			if (hitType == AddLayerType.wind10) {
				DataRequestSender.requestAllMapLayersSync(hitType);
			}
		}
		GlobalConstants.setSelectedLayers(set);
	}

	private void initView(Context context) {
		// Inflated with attachToRoot true, so the ids below are found among this panel's own
		// children.
		LayoutInflater.from(context).inflate(R.layout.view_function, this, true);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		cbForeZYT = findViewById(R.id.cbForeZYT);
		cbForeGZT = findViewById(R.id.cbForeGZT);
		cbForeXGT = findViewById(R.id.cbForeXGT);
		cbForeMGT = findViewById(R.id.cbForeMGT);
		cbForeRBT = findViewById(R.id.cbForeRBT);

		// Runs after the five forecast boxes are found but before their listeners exist, so
		// disabling them writes nothing to GlobalConstants.
		updateForeOver(null);

		cbSatelliteClaud = findViewById(R.id.cbSatelliteClaud);
		cbRadar = findViewById(R.id.cbRadar);
		cb1Hour = findViewById(R.id.cb1Hour);
		cb3Hour = findViewById(R.id.cb3Hour);
		cb24Hour = findViewById(R.id.cb24Hour);
		cbWinInstance = findViewById(R.id.cbWinInstance);
		cbWind10min = findViewById(R.id.cbWind10min);
		cbAlarmOverlay = findViewById(R.id.cbAlarmOverlay);
		cbMapSatellite = findViewById(R.id.cbMapSatellite);
		cbMapTraffic = findViewById(R.id.cbMapTraffic);

		// Each forecast box keeps its own fixed key in the shared list: added when checked,
		// removed when unchecked.
		cbForeZYT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					GlobalConstants.addTai("listBABJ0");
				} else {
					GlobalConstants.removeTai("listBABJ0");
				}
			}
		});

		cbForeGZT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					GlobalConstants.addTai("listBCGZ0");
				} else {
					GlobalConstants.removeTai("listBCGZ0");
				}
			}
		});

		cbForeXGT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					GlobalConstants.addTai("listVHHH0");
				} else {
					GlobalConstants.removeTai("listVHHH0");
				}
			}
		});

		cbForeMGT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					GlobalConstants.addTai("listPGTW0");
				} else {
					GlobalConstants.removeTai("listPGTW0");
				}
			}
		});

		cbForeRBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					GlobalConstants.addTai("listRZTD0");
				} else {
					GlobalConstants.removeTai("listRZTD0");
				}
			}
		});

		// Unlike the rain and wind boxes, these two react to any checked change, including
		// programmatic ones from updateAddLayer.
		cbSatelliteClaud
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						notifyMapLayerSelectChanged(AddLayerType.satellite);
					}
				});
		cbRadar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				notifyMapLayerSelectChanged(AddLayerType.radar);

			}
		});
		// A CheckBox toggles itself before its click listener runs; this listener then overrides
		// that state from lastRainIndex. Clicking the selected rain box clears it, and clicking
		// another selects it and clears the other two. Example: with lastRainIndex 2, clicking 1h
		// checks 1h, sets the index to 1, clears 3h and 24h, and requests r01h.
		cb1Hour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastRainIndex == 1) {
					cb1Hour.setChecked(false);
					lastRainIndex = 0;
				} else {
					cb1Hour.setChecked(true);
					lastRainIndex = 1;
				}
				cb3Hour.setChecked(false);
				cb24Hour.setChecked(false);
				notifyMapLayerSelectChanged(AddLayerType.r01h);
			}
		});
		cb3Hour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastRainIndex == 2) {
					cb3Hour.setChecked(false);
					lastRainIndex = 0;
				} else {
					cb3Hour.setChecked(true);
					lastRainIndex = 2;
				}

				cb1Hour.setChecked(false);
				cb24Hour.setChecked(false);

				notifyMapLayerSelectChanged(AddLayerType.r03h);
			}
		});
		cb24Hour.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastRainIndex == 3) {
					cb24Hour.setChecked(false);
					lastRainIndex = 0;
				} else {
					cb24Hour.setChecked(true);
					lastRainIndex = 3;
				}
				cb1Hour.setChecked(false);
				cb3Hour.setChecked(false);

				notifyMapLayerSelectChanged(AddLayerType.r24h);
			}
		});

		// Same clearable choice for the two wind boxes, tracked by lastWindIndex 1 or 2.
		cbWinInstance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lastWindIndex == 1) {
					cbWinInstance.setChecked(false);
					lastWindIndex = 0;
				} else {
					cbWinInstance.setChecked(true);
					lastWindIndex = 1;
				}

				cbWind10min.setChecked(false);

				notifyMapLayerSelectChanged(AddLayerType.wind);
			}
		});
		cbWind10min.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (lastWindIndex == 2) {
					cbWind10min.setChecked(false);
					lastWindIndex = 0;
				} else {
					cbWind10min.setChecked(true);
					lastWindIndex = 2;
				}

				cbWinInstance.setChecked(false);
				notifyMapLayerSelectChanged(AddLayerType.wind10);
			}
		});
		// Writes straight to the shared flag that updateAlarmOverlay reads back on the next
		// attach.
		cbAlarmOverlay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						GlobalConstants.setShowAlarmOverlay(isChecked);
					}
				});
		cbMapSatellite
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking always returns the map to MAP_TYPE_NORMAL, whatever type it
						// had before satellite was chosen.
						mapView.getMap().setMapType(
								isChecked ? AMap.MAP_TYPE_SATELLITE
										: AMap.MAP_TYPE_NORMAL);
					}
				});

		cbMapTraffic
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mapView.getMap().setTrafficEnabled(isChecked);
					}
				});

		// Swallows clicks so they do not reach the views underneath
		findViewById(R.id.vBlank).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

}
