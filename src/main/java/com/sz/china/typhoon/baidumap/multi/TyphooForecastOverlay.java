/*
 * Draws typhoon forecast tracks on the map: a colored dot per point that opens a detail dialog
 * when tapped, dotted segments between neighbouring points, date labels, and up to three
 * translucent probability polygons. refresh copies the tracks from a TyphoonPath and the selected
 * track keys from GlobalConstants into this object's map and set, and into static lists shared by
 * all instances, then calls addOverlays. addOverlays always clears everything through
 * removeOverlays before drawing the selected keyed tracks and then the static forecastPoints1 and
 * forecastPoints2 tracks. While overlays are drawn, a registered zoom listener shows or hides date
 * labels through setTextVisible.
 */
package com.sz.china.typhoon.baidumap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.circle.BaiduCircle;
import com.sz.china.typhoon.baidumap.markers.BaiduMarker;
import com.sz.china.typhoon.baidumap.markers.MarkerUtils;
import com.sz.china.typhoon.baidumap.models.MarkerConfig;
import com.sz.china.typhoon.baidumap.models.PathConfig;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.TyphoonPathForecastPoint;
import com.sz.china.typhoon.ui.dialogs.TyphoonMarkerDialogTwo;
import com.sz.china.typhoon.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Drawing, clearing and refresh all hold this object's lock, while setTextVisible runs without it
 * from the zoom listener or setZoom.
 */
public class TyphooForecastOverlay {
	
	private MapView mapView;
	/**
	 * Tracks keyed by name, filled in refresh; only keys that are also in showForcast get drawn.
	 */
	public Map<String, ArrayList<TyphoonPathForecastPoint>> datas = new ConcurrentHashMap<String, ArrayList<TyphoonPathForecastPoint>>();
	/**
	 * Keys of the tracks to draw, taken in refresh from GlobalConstants.getSelectTais().
	 */
	public Set<String> showForcast = new CopyOnWriteArraySet<String>();
	
	/**
	 * Segments of the keyed tracks and of forecastPoints1 are both kept here.
	 */
	private List<Polyline> pathOverlays1 = new ArrayList<Polyline>(5);
	/**
	 * One dot marker per drawn forecast point, across all tracks.
	 */
	private List<BaiduMarker> dotOverlays = new ArrayList<BaiduMarker>(5);
	private List<Polyline> pathOverlays2 = new ArrayList<Polyline>(5);
	/**
	 * Segments of the forecastPoints2 track are kept here.
	 */
	private List<Polyline> pathOverlays3 = new ArrayList<Polyline>(5);
	
	/**
	 * Date labels of all tracks in the order they were drawn, thinned as one list by
	 * setTextVisible.
	 */
	private List<Marker> textOverlays0 = new ArrayList<Marker>(5);
	private List<Marker> textOverlays1 = new ArrayList<Marker>(5);
	private List<Marker> textOverlays2 = new ArrayList<Marker>(5);
	
	private Context context;
	/**
	 * Caller-owned listener list; each redraw removes this overlay's zoomListener once before
	 * adding it once.
	 */
	private List<BaiduMapView.MyZoomListener> mZoomListeners;
	private final int textShowLevel = 6;
	/**
	 * Handed to every BaiduMarker built here.
	 */
	private HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners;
	
	public TyphooForecastOverlay(List<BaiduMapView.MyZoomListener> mZoomListeners ,
			MapView mapView, Context context, HashMap<Marker, AMap.OnMarkerClickListener> markerClickListeners){
		this.mapView = mapView;
		this.mZoomListeners = mZoomListeners;
		this.context = context;
		this.markerClickListeners = markerClickListeners;
	}
	
	/**
	 * Static, so shared by every instance; refresh refills it from TyphoonPath.forecastPoints1 and
	 * addOverlays draws it after the keyed tracks.
	 */
	public static List<TyphoonPathForecastPoint> forecastPoints1;
	/**
	 * Static like forecastPoints1; drawn last, with its segments going to pathOverlays3.
	 */
	public static List<TyphoonPathForecastPoint> forecastPoints2;
	/**
	 * Thins the date labels in textOverlays0 by zoom. Counting from 1, every third label shows from
	 * zoom 5, other even ones from 6, and the rest from 7. For example, label 6 needs 5, label 4
	 * needs 6 and label 5 needs 7.
	 */
	private void setTextVisible(float level) {
		if (textOverlays0.isEmpty()) {
			return;
		}
		int len = textOverlays0.size();
		int i=0;
		// Thresholds are computed once per call; at zoom 6.5, labels needing 5 or 6 show and
		// labels needing 7 hide.
		boolean isTextVisible5=level>=5;
		boolean isTextVisible6=level>=6;
		boolean isTextVisible7=level>=7;
		for (Marker marker : textOverlays0) {
			// i counts from 1, and the %3 test runs first, so positions divisible by both 2 and 3
			// follow the zoom-5 rule.
			i++;
			if (i%3==0) {
				marker.setVisible(isTextVisible5);
			}else if (i%2==0) {
				marker.setVisible(isTextVisible6);
			}else {
				marker.setVisible(isTextVisible7);
			}
			// The last label is forced visible at any zoom; with 4 labels, label 4 would need zoom
			// 6 but always shows. Because points are walked from last to first, this is the first
			// dated point of the last track drawn.
			if (i==len) {
				marker.setVisible(true);
			}
		}
	}
	
	/**添加点、线*/
	private synchronized void addOverlays() {
		// Removes every earlier dot, segment, label and polygon and unregisters the zoom listener,
		// so a redraw never stacks on the previous one.
		removeOverlays();
        // This return also skips the static forecastPoints1 and forecastPoints2 tracks and leaves
        // the zoom listener unregistered; after refresh(null) the map is simply left empty.
        if (datas.isEmpty() || showForcast.isEmpty()) {
            return;
        }
        // Only keys that are both selected and present in datas are drawn, and set iteration order
        // decides whose labels come first in textOverlays0.
        for (String key : showForcast) {
        	if (datas.containsKey(key)) {
        		ArrayList<TyphoonPathForecastPoint> points = datas.get(key);
                // A null or empty track is skipped without affecting the other keys.
                if (points == null || points.isEmpty()) {
                    continue;
                }

                int lastIndex = points.size() - 1;
                // Walks from the last point back to the first, so dots and labels are added in
                // reverse list order.
                for (int i = lastIndex; i >= 0 ; i--) {
                    // add data of point
                    final TyphoonPathForecastPoint thisData = points.get(i);
					// Polyline添加到地图上
					int segmentColor = 0;
					// Every point except the last starts a segment; with 4 points, i = 2, 1, 0
					// draw segments 3-2, 2-1 and 1-0, while i = 3 draws none.
					if(i<lastIndex){
						final TyphoonPathForecastPoint nextData = points.get(i+1);
						// The segment takes point i's color with alpha forced to 179 of 255, about
						// 70 percent opaque.
						int lcolor = points.get(i).lcolor;
						int r = Color.red(lcolor);
						int g = Color.green(lcolor);
						int b = Color.blue(lcolor);
						segmentColor = Color.argb(179, r, g, b);
		                // The width is (int)(0.8 * line width), later doubled; a line width of 10
		                // gives 8, drawn 16 wide. The zIndex stays at the PathConfig default of
		                // 10.
		                PathConfig pc = new PathConfig(
		                        (int) (0.8 * GlobalConstants.getLineWidth()),
		                        segmentColor);

		                List<LatLng> segment=new ArrayList<LatLng>(2);
						// Point i+1 goes first, so each segment runs from the later point back to
						// point i.
						segment.add(nextData.getGpsPoint());
						segment.add(thisData.getGpsPoint());
		                PolylineOptions polylineOptions = new PolylineOptions().width(pc.lineWidth * 2).color(pc.lineColor).setDottedLine(true).zIndex(pc.zIndex).addAll(segment);
		                final Polyline polyline = mapView.getMap().addPolyline(polylineOptions);
		                // Kept so removeOverlays can take the line off the map.
		                pathOverlays1.add(polyline);
					}
					// The last point has no segment, so segmentColor is still 0 and its dot is red.
					// Every other dot takes its segment's color.
					segmentColor = segmentColor == 0 ?Color.RED :segmentColor;
					
                    // Dot size is (int)(1.6 * line width); a line width of 10 gives 16.
                    Bitmap dotBitmap = BitmapUtils.createDotBitmap(segmentColor, (int) (1.6 * GlobalConstants.getLineWidth()));
                    MarkerConfig markerConfig = new MarkerConfig(false);
                    final BaiduMarker baiduMarker = new BaiduMarker(markerClickListeners,mapView , markerConfig, new AMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							// With no projection the tap returns false, reported as not handled,
							// and no dialog opens.
							if (mapView.getMap().getProjection() == null) {
                                return false;
                            }
							// The camera centers on getBaiduPoint, while the dot itself is placed
							// at getGpsPoint.
							mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(thisData.getBaiduPoint()));
                            TyphoonMarkerDialogTwo dialog = new TyphoonMarkerDialogTwo(context);
                            // thisData is captured per point, so each dot opens the details of its
                            // own point.
                            dialog.setTyphoonPathForecastPoint(thisData);
                            dialog.show();
							return true;
						}
					});
                    baiduMarker.setAnchor(0.5f, 0.5f);
                    baiduMarker.setIcon(dotBitmap);
                    LatLng gpsLatLng = thisData.getGpsPoint();
                    baiduMarker.setGpsLatLng(gpsLatLng);
                    dotOverlays.add(baiduMarker);
                    // Only points with a non-empty showdate get a label.
                    if (!TextUtils.isEmpty(thisData.showdate)) {
						Marker dateLabel = MarkerUtils.getTextMarker(context, mapView.getMap(), thisData.getGpsPoint(), thisData.showdate, 9, 700f, true);
						textOverlays0.add(dateLabel);
					}
                }
                // polygon0 is drawn only while the key "listBABJ0" is shown and has points; the
                // fill at alpha 90 and the stroke at alpha 250 share the same RGB.
                if (!listBABJProb0.isEmpty() && ("listBABJ0".equals(key))) {
                	polygon0=mapView.getMap().addPolygon(
                			new PolygonOptions().addAll(listBABJProb0).fillColor(Color.argb(90,220,160,238)).strokeColor(Color.argb(250,220,160,238)).strokeWidth(1));
                }
        	}
        }
        
        // The static forecastPoints1 track is drawn the same way with no key check, and its
        // segments also go to pathOverlays1.
        List<TyphoonPathForecastPoint> points1 = forecastPoints1;
        if (points1 != null) {
        	// An empty list gives lastIndex -1, so the loop draws nothing, but the polygon below
        	// can still appear.
        	int lastIndex = points1.size() - 1;
            for (int i = lastIndex; i >= 0 ; i--) {
                // add data of point
                final TyphoonPathForecastPoint thisData = points1.get(i);
				// Polyline添加到地图上
				int segmentColor = 0;
				if(i<lastIndex){
					final TyphoonPathForecastPoint nextData = points1.get(i+1);
					int lcolor = points1.get(i).lcolor;
					int r = Color.red(lcolor);
					int g = Color.green(lcolor);
					int b = Color.blue(lcolor);
					segmentColor = Color.argb(179, r, g, b);
	                PathConfig pc = new PathConfig(
	                        (int) (0.8 * GlobalConstants.getLineWidth()),
	                        segmentColor);

	                List<LatLng> segment=new ArrayList<LatLng>(2);
					segment.add(nextData.getGpsPoint());
					segment.add(thisData.getGpsPoint());
	                PolylineOptions polylineOptions = new PolylineOptions().width(pc.lineWidth * 2).color(pc.lineColor).setDottedLine(true).zIndex(pc.zIndex).addAll(segment);
	                final Polyline polyline = mapView.getMap().addPolyline(polylineOptions);
	                pathOverlays1.add(polyline);
				}
				segmentColor = segmentColor == 0 ?Color.RED :segmentColor;
				
                Bitmap dotBitmap = BitmapUtils.createDotBitmap(segmentColor, (int) (1.6 * GlobalConstants.getLineWidth()));
                MarkerConfig markerConfig = new MarkerConfig(false);
                final BaiduMarker baiduMarker = new BaiduMarker(markerClickListeners,mapView , markerConfig, new AMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						if (mapView.getMap().getProjection() == null) {
                            return false;
                        }
						mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(thisData.getBaiduPoint()));
                        TyphoonMarkerDialogTwo dialog = new TyphoonMarkerDialogTwo(context);
                        dialog.setTyphoonPathForecastPoint(thisData);
                        dialog.show();
						return true;
					}
				});
                baiduMarker.setAnchor(0.5f, 0.5f);
                baiduMarker.setIcon(dotBitmap);
                LatLng gpsLatLng = thisData.getGpsPoint();
                baiduMarker.setGpsLatLng(gpsLatLng);
                dotOverlays.add(baiduMarker);
                if (!TextUtils.isEmpty(thisData.showdate)) {
					Marker dateLabel = MarkerUtils.getTextMarker(context, mapView.getMap(), thisData.getGpsPoint(), thisData.showdate, 9, 700f, true);
					textOverlays0.add(dateLabel);
				}
            }
            // polygon1 depends only on listBABJProb1 and on forecastPoints1 being non-null, not on
            // how many points it has.
            if (!listBABJProb1.isEmpty()) {
            	polygon1=mapView.getMap().addPolygon(
            			new PolygonOptions().addAll(listBABJProb1).fillColor(Color.argb(90,220,160,238)).strokeColor(Color.argb(250,220,160,238)).strokeWidth(1));
            }
        }
        // forecastPoints2 follows the same steps, but its segments go to pathOverlays3.
        List<TyphoonPathForecastPoint> points2 = forecastPoints2;
        if (points2 != null) {
        	int lastIndex = points2.size() - 1;
            for (int i = lastIndex; i >= 0 ; i--) {
                // add data of point
                final TyphoonPathForecastPoint thisData = points2.get(i);
				// Polyline添加到地图上
				int segmentColor = 0;
				if(i<lastIndex){
					final TyphoonPathForecastPoint nextData = points2.get(i+1);
					int lcolor = points2.get(i).lcolor;
					int r = Color.red(lcolor);
					int g = Color.green(lcolor);
					int b = Color.blue(lcolor);
					segmentColor = Color.argb(179, r, g, b);
	                PathConfig pc = new PathConfig(
	                        (int) (0.8 * GlobalConstants.getLineWidth()),
	                        segmentColor);

	                List<LatLng> segment=new ArrayList<LatLng>(2);
					segment.add(nextData.getGpsPoint());
					segment.add(thisData.getGpsPoint());
	                PolylineOptions polylineOptions = new PolylineOptions().width(pc.lineWidth * 2).color(pc.lineColor).setDottedLine(true).zIndex(pc.zIndex).addAll(segment);
	                final Polyline polyline = mapView.getMap().addPolyline(polylineOptions);
	                pathOverlays3.add(polyline);
				}
				segmentColor = segmentColor == 0 ?Color.RED :segmentColor;
				
                Bitmap dotBitmap = BitmapUtils.createDotBitmap(segmentColor, (int) (1.6 * GlobalConstants.getLineWidth()));
                MarkerConfig markerConfig = new MarkerConfig(false);
                final BaiduMarker baiduMarker = new BaiduMarker(markerClickListeners,mapView , markerConfig, new AMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						if (mapView.getMap().getProjection() == null) {
                            return false;
                        }
						mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(thisData.getBaiduPoint()));
                        TyphoonMarkerDialogTwo dialog = new TyphoonMarkerDialogTwo(context);
                        dialog.setTyphoonPathForecastPoint(thisData);
                        dialog.show();
						return true;
					}
				});
                baiduMarker.setAnchor(0.5f, 0.5f);
                baiduMarker.setIcon(dotBitmap);
                LatLng gpsLatLng = thisData.getGpsPoint();
                baiduMarker.setGpsLatLng(gpsLatLng);
                dotOverlays.add(baiduMarker);
                if (!TextUtils.isEmpty(thisData.showdate)) {
					Marker dateLabel = MarkerUtils.getTextMarker(context, mapView.getMap(), thisData.getGpsPoint(), thisData.showdate, 9, 700f, true);
					textOverlays0.add(dateLabel);
				}
            }
            // polygon2 uses the same colors, built from listBABJProb2.
            if (!listBABJProb2.isEmpty()) {
            	polygon2=mapView.getMap().addPolygon(
            			new PolygonOptions().addAll(listBABJProb2).fillColor(Color.argb(90,220,160,238)).strokeColor(Color.argb(250,220,160,238)).strokeWidth(1));
            }
        }
        // The listener is registered only after a full draw, so label visibility follows zoom only
        // while overlays exist.
        mZoomListeners.add(zoomListener);
	}
	
	/**
	 * Static polygon outlines shared by every instance; refresh clears them and refills them from
	 * TyphoonPath's static lists.
	 */
	public static List<LatLng> listBABJProb0 = new ArrayList<LatLng>();
	public static List<LatLng> listBABJProb1 = new ArrayList<LatLng>();
	public static List<LatLng> listBABJProb2 = new ArrayList<LatLng>();
	/**
	 * Polygons built from listBABJProb0, 1 and 2; each is null while not on the map.
	 */
	private Polygon polygon0,polygon1,polygon2;
	private BaiduCircle circle10ji,circle7ji;
	private void drawRange(){
	}
	
	/** 移除点、线*/
	public synchronized void removeOverlays() {
		// Each list is emptied once its items leave the map, so a second call with nothing drawn
		// does nothing.
		if (!pathOverlays1.isEmpty()) {
			for (Polyline polyline : pathOverlays1) {
				polyline.remove();
			}
			pathOverlays1.clear();
		}
		if (!pathOverlays2.isEmpty()) {
			for (Polyline polyline : pathOverlays2) {
				polyline.remove();
			}
			pathOverlays2.clear();
		}

		if (!pathOverlays3.isEmpty()) {
			for (Polyline polyline : pathOverlays3) {
				polyline.remove();
			}
			pathOverlays3.clear();
		}
		
        if (!dotOverlays.isEmpty()) {
        	for (BaiduMarker marker : dotOverlays) {
        		// Dots go through BaiduMarker.removeFromMap, while labels below are removed with
        		// Marker.destroy.
        		marker.removeFromMap();
			}
        	dotOverlays.clear();
        }
        //移除文字
        if (!textOverlays0.isEmpty()) {
        	for (Marker marker : textOverlays0) {
        		marker.destroy();
			}
        	textOverlays0.clear();
        }
        if (!textOverlays1.isEmpty()) {
        	for (Marker marker : textOverlays1) {
        		marker.destroy();
			}
        	textOverlays1.clear();
        }
        if (!textOverlays2.isEmpty()) {
        	for (Marker marker : textOverlays2) {
        		marker.destroy();
			}
        	textOverlays2.clear();
        }
        removeCircles();
        // List.remove drops one occurrence and does nothing when the listener is not registered.
        mZoomListeners.remove(zoomListener);
	}
	
	private void removeCircles() {
		// Each shape is removed and its field set to null, so a repeated call skips it.
		if (circle10ji!=null) {
			circle10ji.removeFromMap();
			circle10ji=null;
		}
		if (circle7ji!=null) {
			circle7ji.removeFromMap();
			circle7ji=null;
		}
		
		if (polygon0!=null) {
			polygon0.remove();
			polygon0=null;
		}
		if (polygon1!=null) {
			polygon1.remove();
			polygon1=null;
		}
		if (polygon2!=null) {
			polygon2.remove();
			polygon2=null;
		}
	}
	   
	   public synchronized void refresh(TyphoonPath typhoonPath){
		   // Everything is cleared first, so a null typhoonPath ends with datas empty and
		   // addOverlays draws nothing.
		   datas.clear();
		   showForcast.clear();
		   listBABJProb0.clear();
		   listBABJProb1.clear();
		   listBABJProb2.clear();
		   if (typhoonPath!=null) {
		   if (typhoonPath.forecastPoints != null) {
		        datas.putAll(typhoonPath.forecastPoints);
		   }
           // Selected keys come from a global setting rather than from typhoonPath; a null result
           // leaves showForcast empty, and then nothing is drawn.
           if (GlobalConstants.getSelectTais() != null) {
               showForcast.addAll(GlobalConstants.getSelectTais());
           }
           // The static copy is created on first use and otherwise cleared before refilling; when
           // TyphoonPath.forecastPoints1 is null, the earlier contents are kept.
           if (TyphoonPath.forecastPoints1 != null) {
                if (forecastPoints1 == null) {
                    forecastPoints1 = new ArrayList<TyphoonPathForecastPoint>();
                } else {
                    forecastPoints1.clear();
                }
                forecastPoints1.addAll(TyphoonPath.forecastPoints1);
            }
           if (TyphoonPath.forecastPoints2 != null) {
                if (forecastPoints2 == null) {
                    forecastPoints2 = new ArrayList<TyphoonPathForecastPoint>();
                } else {
                    forecastPoints2.clear();
                }
                forecastPoints2.addAll(TyphoonPath.forecastPoints2);
            }
           // Polygon points are copied from TyphoonPath's static lists into the static lists that
           // addOverlays reads.
           listBABJProb0.addAll(TyphoonPath.listBABJProb0);
           listBABJProb1.addAll(TyphoonPath.listBABJProb1);
           listBABJProb2.addAll(TyphoonPath.listBABJProb2);
		   }
		   // Always redraws, so even a null typhoonPath takes the old overlays off the map.
		   addOverlays();
	   }
	   /**
	    * Registered in addOverlays and removed in removeOverlays, so it acts only while overlays
	    * are drawn.
	    */
	   BaiduMapView.MyZoomListener zoomListener= new BaiduMapView.MyZoomListener() {
		@Override
		public void zoomChanged(float zoom) {
			setTextVisible(zoom);
		}
	   };

	/**
	 * Applies the same label thinning as the zoom listener for a zoom the caller gives, without
	 * waiting for a zoom change.
	 */
	public void setZoom(float zoom) {
		setTextVisible(zoom);
	}
}
