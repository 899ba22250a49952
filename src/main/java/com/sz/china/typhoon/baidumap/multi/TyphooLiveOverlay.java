/*
 * Draws up to three typhoon tracks on an AMap map: line segments between consecutive points, dot
 * markers, an animated icon at each track's first point, time labels, a name label beside the last
 * point, and wind-radius polygons with tip texts taken from a TyphoonPath. Callers load data
 * through setPointlist1, setPointlist2, setNamelist and setTyphoonPath, then call setPointlist,
 * which redraws everything when the main list is not empty, so the other setters must run first to
 * be drawn. Every map object created is kept in a list so that removeOverlaysWithoutAnim, which
 * addOverlays calls first, can take it off again. Marker click handlers go into a map shared with
 * the caller, and a zoom listener is added to the caller's shared listener list to thin out labels
 * by distance.
 */
package com.sz.china.typhoon.baidumap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sz.china.typhoon.R;
import com.sz.china.typhoon.baidumap.BaiduMapView;
import com.sz.china.typhoon.baidumap.markers.BaiduMarker;
import com.sz.china.typhoon.baidumap.markers.MarkerLatlngCompare;
import com.sz.china.typhoon.baidumap.markers.MarkerUtils;
import com.sz.china.typhoon.baidumap.models.MarkerConfig;
import com.sz.china.typhoon.baidumap.models.PathConfig;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.RadTip;
import com.sz.china.typhoon.models.TyphoonPath;
import com.sz.china.typhoon.models.TyphoonPathPoint;
import com.sz.china.typhoon.ui.dialogs.TyphoonMarkerDialog;
import com.sz.china.typhoon.ui.views.TyphoonSelectView;
import com.sz.china.typhoon.utils.BitmapUtils;
import com.sz.china.typhoon.utils.HarvenSin;
import com.sz.china.typhoon.utils.LogUtil;
import com.sz.china.typhoon.utils.PxUtil;
import com.sz.china.typhoon.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TyphooLiveOverlay {


	private final int textShowLevel = 6;

	private Context context;

	/**
	 * Main track, drawn as track 1 and read by getPathPoint; setPointlist replaces its contents
	 * rather than the list, so the CopyOnWriteArrayList instance lives as long as this object.
	 */
	private List<TyphoonPathPoint> pointlist = new CopyOnWriteArrayList<TyphoonPathPoint>();
	/**
	 * Second and third tracks; null means the track is skipped by drawTyphoon. The setters keep
	 * their own copies instead of the caller's lists.
	 */
	private List<TyphoonPathPoint> pointlist1 = null;
	private List<TyphoonPathPoint> pointlist2 = null;
	/**
	 * Entry num-1 names track num; an empty or missing entry falls back as described in
	 * drawTyphoon.
	 */
	private List<String> typhoonNameList = new ArrayList<String>();
	/**
	 * One two-point polyline per consecutive pair of points, across all tracks.
	 */
	private List<Polyline> pathOverlays = new ArrayList<Polyline>(3);

	/**
	 * Dot markers for every point after the first of each track; the first point gets an animated
	 * marker in topMarkerList instead.
	 */
	private List<BaiduMarker> dotOverlays = new ArrayList<BaiduMarker>(5);

	/**
	 * 路径点时间及风圈文字
	 */
	private List<MarkerLatlngCompare> textOverlays = new ArrayList<MarkerLatlngCompare>(5);
	/**
	 * 台风名称
	 */
	private List<Marker> textOverlaysName = new ArrayList<>(5);

	/**
	 * 图层显示标记
	 */
	private List<Marker> topMarkerList = new ArrayList<>(5);

	/**
	 * 影响圈
	 */
	private List<Circle> circleList = new ArrayList<>(5);
	/**
	 * Animation frames for the first-point marker: the scaled fengbao bitmap followed by fengbao1
	 * to fengbao23, 24 frames in all, each 26dp square.
	 */
	private ArrayList<BitmapDescriptor> typhooListgif = new ArrayList<BitmapDescriptor>();

	private Bitmap bmFenbao;
	/**
	 * Last point handled by drawTyphoon; it carries over between tracks and calls, so for a
	 * one-point track the name offset is measured from the previous track's last point, or not at
	 * all if null.
	 */
	private TyphoonPathPoint mPreOne;
	/**
	 * Overwritten on each drawAnomalyWindQuan call, so they only hold the latest track's polygons;
	 * polygonList keeps all of them for removal.
	 */
	private Polygon  polygonSeven;
	private Polygon  polygonTen;
	private Polygon  polygonTwelve;

	/**
	 * Owned by the caller; this class only adds and removes its own zoomListener here.
	 */
	List<BaiduMapView.MyZoomListener> mZoomListeners;
	/**
	 * Owned by the caller and keyed by marker; first-point markers are put here directly and
	 * removed again in removeOverlaysWithoutAnim.
	 */
	private HashMap<Marker,AMap.OnMarkerClickListener> markerClickListeners;
	private MapView mapView;
	/**
	 * May hold nulls, one for each wind level that had no outline.
	 */
	List<Polygon> polygonList=new ArrayList<>();
	TyphoonMarkerDialog dialog = null;

	/**
	 * Source of the wind-radius outlines, tip texts and colours; while null, drawAnomalyWindQuan
	 * draws nothing.
	 */
	private TyphoonPath mTyphoonPath;

	public TyphooLiveOverlay(MapView mapView, Context context, List<BaiduMapView.MyZoomListener> mZoomListeners, HashMap<Marker,AMap.OnMarkerClickListener> markerClickListeners){
		this.mapView = mapView;
		this.context = context;
		this.mZoomListeners = mZoomListeners;
		this.markerClickListeners = markerClickListeners;
		// Frame 0 is decoded as RGB_565 through readBitmap, while the other 23 frames use the
		// default decode config.
		bmFenbao = readBitmap(context, R.drawable.fengbao);
		// All frames are scaled to the same 26dp square so the animation does not jump in size
		// between frames.
		int heightDip = 26;
		int widthDip = 26;
		bmFenbao = BitmapUtils.zoom(bmFenbao, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));

		Bitmap bm1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao1);
		Bitmap bm2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao2);
		Bitmap bm3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao3);
		Bitmap bm4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao4);
		Bitmap bm5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao5);
		Bitmap bm6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao6);
		Bitmap bm7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao7);
		Bitmap bm8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao8);
		Bitmap bm9 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao9);
		Bitmap bm10 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao10);
		Bitmap bm11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao11);
		Bitmap bm12 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao12);
		Bitmap bm13 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao13);
		Bitmap bm14 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao14);
		Bitmap bm15 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao15);
		Bitmap bm16 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao16);
		Bitmap bm17 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao17);
		Bitmap bm18 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao18);
		Bitmap bm19 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao19);
		Bitmap bm20 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao20);
		Bitmap bm21 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao21);
		Bitmap bm22 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao22);
		Bitmap bm23 = BitmapFactory.decodeResource(context.getResources(), R.drawable.fengbao23);
		bm1 = BitmapUtils.zoom(bm1, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm2 = BitmapUtils.zoom(bm2, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm3 = BitmapUtils.zoom(bm3, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm4 = BitmapUtils.zoom(bm4, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm5 = BitmapUtils.zoom(bm5, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm6 = BitmapUtils.zoom(bm6, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm7 = BitmapUtils.zoom(bm7, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm8 = BitmapUtils.zoom(bm8, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm9 = BitmapUtils.zoom(bm9, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm10 = BitmapUtils.zoom(bm10, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm11 = BitmapUtils.zoom(bm11, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm12 = BitmapUtils.zoom(bm12, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm13 = BitmapUtils.zoom(bm13, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm14 = BitmapUtils.zoom(bm14, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm15 = BitmapUtils.zoom(bm15, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm16 = BitmapUtils.zoom(bm16, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm17 = BitmapUtils.zoom(bm17, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm18 = BitmapUtils.zoom(bm18, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm19 = BitmapUtils.zoom(bm19, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm20 = BitmapUtils.zoom(bm20, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm21 = BitmapUtils.zoom(bm21, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm22 = BitmapUtils.zoom(bm22, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));
		bm23 = BitmapUtils.zoom(bm23, PxUtil.dip2px(widthDip), PxUtil.dip2px(heightDip));

		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bmFenbao);
		BitmapDescriptor icon1 = BitmapDescriptorFactory.fromBitmap(bm1);
		BitmapDescriptor icon2 = BitmapDescriptorFactory.fromBitmap(bm2);
		BitmapDescriptor icon3 = BitmapDescriptorFactory.fromBitmap(bm3);
		BitmapDescriptor icon4 = BitmapDescriptorFactory.fromBitmap(bm4);
		BitmapDescriptor icon5 = BitmapDescriptorFactory.fromBitmap(bm5);
		BitmapDescriptor icon6 = BitmapDescriptorFactory.fromBitmap(bm6);
		BitmapDescriptor icon7 = BitmapDescriptorFactory.fromBitmap(bm7);
		BitmapDescriptor icon8 = BitmapDescriptorFactory.fromBitmap(bm8);
		BitmapDescriptor icon9 = BitmapDescriptorFactory.fromBitmap(bm9);
		BitmapDescriptor icon10 = BitmapDescriptorFactory.fromBitmap(bm10);
		BitmapDescriptor icon11 = BitmapDescriptorFactory.fromBitmap(bm11);
		BitmapDescriptor icon12 = BitmapDescriptorFactory.fromBitmap(bm12);
		BitmapDescriptor icon13 = BitmapDescriptorFactory.fromBitmap(bm13);
		BitmapDescriptor icon14 = BitmapDescriptorFactory.fromBitmap(bm14);
		BitmapDescriptor icon15 = BitmapDescriptorFactory.fromBitmap(bm15);
		BitmapDescriptor icon16 = BitmapDescriptorFactory.fromBitmap(bm16);
		BitmapDescriptor icon17 = BitmapDescriptorFactory.fromBitmap(bm17);
		BitmapDescriptor icon18 = BitmapDescriptorFactory.fromBitmap(bm18);
		BitmapDescriptor icon19 = BitmapDescriptorFactory.fromBitmap(bm19);
		BitmapDescriptor icon20 = BitmapDescriptorFactory.fromBitmap(bm20);
		BitmapDescriptor icon21 = BitmapDescriptorFactory.fromBitmap(bm21);
		BitmapDescriptor icon22 = BitmapDescriptorFactory.fromBitmap(bm22);
		BitmapDescriptor icon23 = BitmapDescriptorFactory.fromBitmap(bm23);

		// The order of these adds is the frame order of the animated marker.
		typhooListgif.add(icon);
		typhooListgif.add(icon1);
		typhooListgif.add(icon2);
		typhooListgif.add(icon3);
		typhooListgif.add(icon4);
		typhooListgif.add(icon5);
		typhooListgif.add(icon6);
		typhooListgif.add(icon7);
		typhooListgif.add(icon8);
		typhooListgif.add(icon9);
		typhooListgif.add(icon10);
		typhooListgif.add(icon11);
		typhooListgif.add(icon12);
		typhooListgif.add(icon13);
		typhooListgif.add(icon14);
		typhooListgif.add(icon15);
		typhooListgif.add(icon16);
		typhooListgif.add(icon17);
		typhooListgif.add(icon18);
		typhooListgif.add(icon19);
		typhooListgif.add(icon20);
		typhooListgif.add(icon21);
		typhooListgif.add(icon22);
		typhooListgif.add(icon23);

	}

	/**
	 * Decodes a raw resource as RGB_565 and returns null if an IOException is raised. The
	 * try-with-resources closes the stream whether or not decoding succeeds.
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		try (InputStream is = context.getResources().openRawResource(resId)) {
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns a copy of the arrow1 bitmap with text drawn in bg_blue at size 22, its baseline
	 * starting 17 px from the left and 35 px from the top.
	 */
	protected Bitmap getMyBitmap(String text) {
		Bitmap bitMap = BitmapDescriptorFactory.fromResource(R.drawable.arrow1).getBitmap();
		Bitmap bm = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight());
		Canvas mCanvas = new Canvas(bm);
		TextPaint mPaint = new TextPaint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(22);
		mPaint.setColor(context.getResources().getColor(R.color.bg_blue));
		mCanvas.drawText(text, 17, 35, mPaint);
		return bm;
	}

	/**
	 * Clears all earlier overlays, then draws tracks 1, 2 and 3, each followed by its wind
	 * polygons and tip texts. Synchronized like the setters, so a redraw cannot interleave with a
	 * list update made through them.
	 */
	public synchronized void addOverlays() {
		removeOverlaysWithoutAnim();
		drawTyphoon(pointlist, 1);
		drawAnomalyWindQuan(1);
		drawTyphoon(pointlist1, 2);
		drawAnomalyWindQuan(2);
		drawTyphoon(pointlist2, 3);
		drawAnomalyWindQuan(3);
	}

	/**
	 * @param index  第几个台风
	 */
	private void drawAnomalyWindQuan(int index) {
		// Index 1, 2 and 3 select the lists with suffix 0, 1 and 2; any other index, or a null
		// mTyphoonPath, leaves every list null, so no polygon or text is drawn. The three colours
		// are the same for all tracks.
		int sevenColor=0;
		int tenColor=0;
		int twelveColor=0;
		List<LatLng> sevenwindPoints = null;
		List<RadTip> sevenRadTips = null;
		List<LatLng> tenwindPoints = null;
		List<RadTip> tenRadTips = null;
		List<LatLng> twelvewindPoints = null;
		List<RadTip> twelveRadTips = null;
		if (mTyphoonPath != null){
			sevenColor=mTyphoonPath.sevenRadColor;
			tenColor=mTyphoonPath.tenRadColor;
			twelveColor=mTyphoonPath.twelveRadColor;
			if (index==1){
				sevenwindPoints=mTyphoonPath.listSevenRad0;
				sevenRadTips=mTyphoonPath.listSevenRadTips0;
				tenwindPoints=mTyphoonPath.listTenRad0;
				tenRadTips=mTyphoonPath.listTenRadTips0;
				twelvewindPoints=mTyphoonPath.listTwelveRad0;
				twelveRadTips=mTyphoonPath.listTwelveRadTips0;
			}else if (index==2){
				sevenwindPoints=mTyphoonPath.listSevenRad1;
				sevenRadTips=mTyphoonPath.listSevenRadTips1;
				tenwindPoints=mTyphoonPath.listTenRad1;
				tenRadTips=mTyphoonPath.listTenRadTips1;
				twelvewindPoints=mTyphoonPath.listTwelveRad1;
				twelveRadTips=mTyphoonPath.listTwelveRadTips1;
			}else if (index==3){
				sevenwindPoints=mTyphoonPath.listSevenRad2;
				sevenRadTips=mTyphoonPath.listSevenRadTips2;
				tenwindPoints=mTyphoonPath.listTenRad2;
				tenRadTips=mTyphoonPath.listTenRadTips2;
				twelvewindPoints=mTyphoonPath.listTwelveRad2;
				twelveRadTips=mTyphoonPath.listTwelveRadTips2;
			}
		}
		polygonSeven = drawPolygon(sevenColor, sevenwindPoints);
		polygonTen = drawPolygon(tenColor, tenwindPoints);
		polygonTwelve = drawPolygon(twelveColor, twelvewindPoints);
		// Nulls are added too; removeOverlaysWithoutAnim skips them.
		polygonList.add(polygonSeven);
		polygonList.add(polygonTen);
		polygonList.add(polygonTwelve);

		//画文字
		drawText(sevenRadTips);
		drawText(tenRadTips);
		drawText(twelveRadTips);

	}

	/**
	 * Each tip becomes a text marker centred on its point and joins textOverlays, so it stays
	 * hidden until the zoom listener decides to show it.
	 */
	private void drawText(List<RadTip> radTips) {
		int sizeRadTips = (radTips != null) ? radTips.size() : 0;
		LogUtil.e(TyphooLiveOverlay.class, "画文字："+sizeRadTips);
		if (radTips != null&&!radTips.isEmpty()) {
			for (RadTip radTip : radTips) {
				addTextMarker(radTip.mLatLng, radTip.msg, 0.5f, 0.5f);
			}
		}
	}

	/**
	 * Only the RGB of color is used. Fill gets alpha 100 and stroke alpha 50 of 255. A null or empty
	 * outline returns null and adds nothing to the map.
	 */
	private Polygon drawPolygon(int color, List<LatLng> outline) {
		Polygon polygon=null;
		int sizeR = (outline != null) ? outline.size() : 0;
		LogUtil.e(TyphooLiveOverlay.class, "画多边形："+sizeR);
		if (outline != null &&!outline.isEmpty()) {
			int r0 = Color.red(color);
			int g0 = Color.green(color);
			int b0 = Color.blue(color);

			// For colour 0xFFFF0000, fill becomes 0x64FF0000 and stroke 0x32FF0000, whatever alpha
			// the input had.
			int fillColor = Color.argb(100, r0, g0, b0);
			int strokeColor = Color.argb(50, r0, g0, b0);
			polygon = mapView.getMap().addPolygon(new PolygonOptions()
					.addAll(outline).fillColor(fillColor).strokeColor(strokeColor).strokeWidth(1));
		}
		return polygon;
	}

	/**
	 * Draws one track. num is the 1-based track number: it picks the name entry, and only track 1
	 * moves the camera and opens the dialog. A null or empty list returns at once without
	 * registering the zoom listener.
	 */
	private void drawTyphoon(List<TyphoonPathPoint> pointlist, int num) {
		if (pointlist == null || pointlist.size() <= 0) {
			return;
		}
		// Tracks 2 and 3 wait 500 ms on the calling thread before drawing, so a full addOverlays
		// blocks for up to one second.
		if (num > 1) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		int size = pointlist.size();
		for (int i = 0; i < size; i++) {
			final TyphoonPathPoint thisData = pointlist.get(i);
			final LatLng pt = thisData.getGpsPoint();
			int lcolor = 0;
			int haloColor = 0;
			if (i > 0) {
				TyphoonPathPoint prevData =  pointlist.get(i - 1);
				lcolor = thisData.lcolor;
				int r = Color.red(lcolor);
				int g = Color.green(lcolor);
				int b = Color.blue(lcolor);
				lcolor = Color.argb(255, r, g, b);
				haloColor = Color.argb(90, r, g, b);

				// The polyline is drawn at twice the configured width.
				int lineWidth = GlobalConstants.getLineWidth();
				PathConfig pathConfig = new PathConfig(lineWidth,lcolor);
				List<LatLng> points = new ArrayList<LatLng>(2);
				points.add(prevData.getGpsPoint());
				points.add(pt);

				//设置折线的属性
				PolylineOptions mOverlayOptions = new PolylineOptions()
						.width(pathConfig.lineWidth*2)
						.color(pathConfig.lineColor)
						.setDottedLine(false)
						.addAll(points);

				mOverlayOptions.zIndex(pathConfig.zIndex);

				Polyline mPolyline = mapView.getMap().addPolyline(mOverlayOptions);
				pathOverlays.add(mPolyline);
			}

			// Only the first point reaches here with lcolor 0, since later points always get alpha
			// 255; it gets a red dot with a transparent halo.
			if (lcolor == 0) {
				lcolor = Color.RED;
			}

			// Dot size is 4.8 times the line width, truncated; a width of 5 gives 24.
			Bitmap bitmap = BitmapUtils.createDotBitmapAlpha(lcolor, haloColor, (int) (GlobalConstants.getLineWidth() * 4.8));

			// The first point is placed at its getBaiduPoint position, as all markers here are,
			// while segments use getGpsPoint. On track 1 the camera also animates to it at zoom 6
			// and its detail dialog opens.
			if (i == 0) {
				if (num == 1) {
					changeCamera(mapView.getMap(), CameraUpdateFactory
							.newCameraPosition(new CameraPosition(thisData.getBaiduPoint(), 6f, 0f, 0f)), null);
					TyphoonMarkerDialog dialog = new TyphoonMarkerDialog(context);
					dialog.setTyphoonPathPointData(thisData);
					dialog.show();
				}
				//设置marker
				MarkerOptions option = new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(thisData.getBaiduPoint())
						.zIndex(1000)
						.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
						.icons(typhooListgif)
						.draggable(true)//是否可拖动
						.period(4);        //设置多少帧刷新一次图片资源;
				Marker marker = mapView.getMap().addMarker(option);
				marker.setToTop();//将某个marker设置到最上层不会被压盖
				// Clicks recentre the map and open the dialog; returning false lets the map go on
				// with its default click handling.
				markerClickListeners.put(marker, new AMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(thisData.getBaiduPoint()));
						TyphoonMarkerDialog dialog = new TyphoonMarkerDialog(context);
						dialog.setTyphoonPathPointData(thisData);
						dialog.show();
						return false;
					}
				});
				topMarkerList.add(marker);
			} else {
				// Other points get a BaiduMarker whose click handler consumes the click only when
				// the map has a projection.
				MarkerConfig markerConfig = new MarkerConfig(false);
				BaiduMarker baiduMarker = new BaiduMarker(markerClickListeners,mapView, markerConfig, new AMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						if (mapView.getMap().getProjection() != null) {
							mapView.getMap().animateCamera(CameraUpdateFactory.changeLatLng(thisData.getBaiduPoint()));
							TyphoonMarkerDialog dialog = new TyphoonMarkerDialog(context);
							dialog.setTyphoonPathPointData(thisData);
							dialog.show();
							return true;
						}
						return false;
					}
				});
				baiduMarker.setAnchor(0.5f, 0.5f);
				baiduMarker.setIcon(bitmap);
				baiduMarker.setGpsLatLng(thisData.getBaiduPoint());
				dotOverlays.add(baiduMarker);
			}
			// Time labels go only on interior points; with 5 points, indices 1 to 3 get one, and a
			// track of one or two points gets none.
			if (i != 0 && i != size - 1) {
				if (!TextUtils.isEmpty(thisData.showdate)) {
					addTextMarker(pt, thisData.showdate);
				}
			}
			if (i == size - 1) {
				String tyname = "";
				// Name order: a non-empty entry num of typhoonNameList, then the selected
				// typhoon's name. With no selection, entry num is used as is, or an empty string.
				if (TyphoonSelectView.getSelf(context).getCurSelectTyphoon() != null) {
					// The size check keeps get(num - 1) in range; e.g. with two names, track 3
					// uses the selected typhoon's name.
					tyname = (typhoonNameList.size() >= num && !TextUtils.isEmpty(typhoonNameList.get(num - 1))) ? typhoonNameList.get(num - 1) : TyphoonSelectView.getSelf(context).getCurSelectTyphoon().tyname;
				} else {
					tyname = (typhoonNameList.size() >= num) ? typhoonNameList.get(num - 1) : "";
				}
				//台风名称标在最后一个点旁，按与前一点的方向偏移
				double mOffsetLat = 0.0;
				double mOffsetLon = 0.0;
				// The name sits one step further along the last movement, with small steps
				// widened. For a previous point at (20.0, 120.0) and last at (20.3, 121.0), the
				// 0.3 latitude step becomes -0.5 and the 1.0 longitude step stays, placing the
				// name at (19.8, 122.0).
				if (mPreOne != null) {
					mOffsetLat = pt.latitude - mPreOne.getGpsPoint().latitude;
					mOffsetLon = pt.longitude - mPreOne.getGpsPoint().longitude;
				}
				if (Math.abs(mOffsetLat) < 0.5) {
					mOffsetLat = -0.5;
				}
				if (Math.abs(mOffsetLon) < 0.5) {
					mOffsetLon = 0.5;
				}
				LatLng namePosition = new LatLng(pt.latitude + mOffsetLat, pt.longitude + mOffsetLon);
				Marker mTextName=MarkerUtils.getTextMarker(context,mapView.getMap(),namePosition, StringUtils.format(context, R.string.ph_typhoon_name, tyname),11, 800, true);
				textOverlaysName.add(mTextName);
			}
			// Set on every point, so at the last point of a track with two or more points it holds
			// the one before it.
			mPreOne = thisData;
		}
		// The contains check keeps one registration even though each drawn track reaches this
		// line.
		if (!mZoomListeners.contains(zoomListener)) {
			mZoomListeners.add(zoomListener);
		}
	}

	private void addTextMarker(LatLng position, String text) {
		// Anchor (0.5, 1) puts the label's bottom centre on the point, so it sits above the dot.
		addTextMarker(position,text,0.5f,1f);
	}

	private void addTextMarker(LatLng position, String text, float anchorX, float anchorY) {
		// Labels start hidden; the position is stored beside the marker because the zoom listener
		// measures distances from it.
		Marker mText = MarkerUtils.getTextMarker(context, mapView.getMap(), position, text, 9,999, anchorX,anchorY,true);
		//初始隐藏，由缩放监听按距离决定是否显示
		mText.setVisible(false);
		MarkerLatlngCompare markerLatlngCompare = new MarkerLatlngCompare();
		markerLatlngCompare.setLat(position.latitude);
		markerLatlngCompare.setLng(position.longitude);
		markerLatlngCompare.setText(mText);
		textOverlays.add(markerLatlngCompare);
	}

	/**
	 * 地图缩放时按文字间距离控制文字显示
	 */
	BaiduMapView.MyZoomListener zoomListener = new BaiduMapView.MyZoomListener() {
		// Runs on each zoom change reported through the shared listener list, and again after
		// every redraw only when the caller fires it.
		@Override
		public void zoomChanged(float zoom) {
			if(!textOverlays.isEmpty()){
				// Higher zoom means a smaller spacing limit, so more labels show. Zoom 7.0 gives
				// 30, zoom 9 or more gives 5, and below 5.6 the 111115 limit leaves little beyond
				// the first label.
				double mLimitDistance = 111115;
				if (zoom >= 9) {
					mLimitDistance = 5;
				} else if (zoom >= 8.5) {
					mLimitDistance = 11;
				} else if (zoom >= 8) {
					mLimitDistance = 16;
				} else if (zoom >= 7.3) {
					mLimitDistance = 22;
				} else if (zoom >= 6.8) {
					mLimitDistance = 30;
				} else if (zoom >= 5.6) {
					mLimitDistance = 55;
				}
				double tempLat = 0;
				double tempLon = 0;
				// Greedy thinning in list order: a label is shown only when it lies farther than
				// the limit from the last label that was shown, and only shown labels move that
				// reference point. With a limit of 30 and labels 0, 20 and 40 apart along a line,
				// the second is hidden and the third shown. Entry 0 is the first reference and always
				// shown.
				for (int i = 0; i < textOverlays.size(); i++) {
					if (i == 0) {
						tempLat = textOverlays.get(i).getLat();
						tempLon = textOverlays.get(i).getLng();
						textOverlays.get(i).getText().setVisible(true);
					} else {
						boolean drawTxt;
						double mdistance = HarvenSin.Distance(tempLat, tempLon, textOverlays.get(i).getLat(), textOverlays.get(i).getLng());
						if (mdistance > mLimitDistance) {
							drawTxt = true;
						} else {
							drawTxt = false;
						}
						textOverlays.get(i).getText().setVisible(drawTxt);
						if (drawTxt) {
							tempLat = textOverlays.get(i).getLat();
							tempLon = textOverlays.get(i).getLng();
						}
					}
				}

				// Name labels are shown only when there is at least one time or tip label;
				// otherwise they keep their initial visibility.
				if(!textOverlaysName.isEmpty()){
					for(Marker text:textOverlaysName){
						text.setVisible(true);
					}
				}
			}
			// Only the first entry, the first point of track 1 when that track exists, is re-shown
			// and lifted above other markers.
			if(!topMarkerList.isEmpty()){
				Marker marker = topMarkerList.get(0);
				marker.setVisible(true);
				marker.setToTop();
			}
		}
	};

	/**
	 * Adds one circle at the point for each radius field above 1, up to six, all in the same
	 * translucent lilac. The field value times 1000 is the radius in metres, e.g. 300 gives 300000
	 * m.
	 */
	private void addEffectCircle(TyphoonPathPoint thisData) {
		Circle circle;
		if (thisData.bigradii>1)
		{
			circle = mapView.getMap().addCircle(new CircleOptions()
					.center(thisData.getBaiduPoint())
					.radius(thisData.bigradii*1000)
					.strokeColor(Color.argb(100, 220, 160, 238))
					.fillColor(Color.argb(50, 220, 160, 238))
					.strokeWidth(1));
			circleList.add(circle);
		}
		if (thisData.smallradii>1)
		{
			circle = mapView.getMap().addCircle(new CircleOptions().center(thisData.getBaiduPoint())
					.radius(thisData.smallradii*1000)
					.strokeColor(Color.argb(100, 220, 160, 238))
					.fillColor(Color.argb(50, 220, 160, 238))
					.strokeWidth(1));
			circleList.add(circle);
		}
		if (thisData.sevenradii_ne>1)
		{
			circle = mapView.getMap().addCircle(new CircleOptions()
					.center(thisData.getBaiduPoint())
					.radius(thisData.sevenradii_ne*1000)
					.strokeColor(Color.argb(100, 220, 160, 238))
					.fillColor(Color.argb(50, 220, 160, 238))
					.strokeWidth(1));
			circleList.add(circle);
		}
		if (thisData.sevenradii_nw>1)
		{
			circle = mapView.getMap().addCircle(new CircleOptions()
					.center(thisData.getBaiduPoint())
					.radius(thisData.sevenradii_nw*1000)
					.strokeColor(Color.argb(100, 220, 160, 238))
					.fillColor(Color.argb(50, 220, 160, 238))
					.strokeWidth(1));
			circleList.add(circle);
		}
		if (thisData.sevenradii_se>1)
		{
			circle = mapView.getMap().addCircle(new CircleOptions()
					.center(thisData.getBaiduPoint())
					.radius(thisData.sevenradii_se*1000)
					.strokeColor(Color.argb(100, 220, 160, 238))
					.fillColor(Color.argb(50, 220, 160, 238))
					.strokeWidth(1));
			circleList.add(circle);
		}
		if (thisData.sevenradii_sw>1)
		{
			circle = mapView.getMap().addCircle(new CircleOptions()
					.center(thisData.getBaiduPoint())
					.radius(thisData.sevenradii_sw*1000)
					.strokeColor(Color.argb(100, 220, 160, 238))
					.fillColor(Color.argb(50, 220, 160, 238))
					.strokeWidth(1));
			circleList.add(circle);
		}
	}

	/**
	 * Takes every drawn overlay off the map and empties its list. Top markers also leave the
	 * shared click-listener map, text markers are destroyed, null polygons are skipped, and the
	 * zoom listener is unregistered so it stops touching destroyed labels.
	 */
	public synchronized void removeOverlaysWithoutAnim() {
		if (!topMarkerList.isEmpty()) {
			for (Marker mPathOverlay : topMarkerList) {
				markerClickListeners.remove(mPathOverlay);
				mPathOverlay.remove();
			}
			topMarkerList.clear();
		}
		if (!pathOverlays.isEmpty()) {
			for (Polyline mPathOverlay : pathOverlays) {
				mPathOverlay.remove();
			}
			pathOverlays.clear();
		}
		if (!dotOverlays.isEmpty()) {
			for (BaiduMarker mDotOverlay : dotOverlays) {
				mDotOverlay.removeFromMap();
			}
			dotOverlays.clear();
		}
		if (!textOverlays.isEmpty()) {
			for (MarkerLatlngCompare mTextOverlay : textOverlays) {
				mTextOverlay.getText().destroy();
			}
			textOverlays.clear();
		}
		if (!textOverlaysName.isEmpty()) {
			for (Marker mTextOverlay : textOverlaysName) {
				mTextOverlay.destroy();
			}
			textOverlaysName.clear();
		}
		if (!polygonList.isEmpty()) {
			for (Polygon p : polygonList) {
				if (p != null) {
					p.remove();
				}
			}
			polygonList.clear();
		}
		mZoomListeners.remove(zoomListener);
	}

	/**
	 * Stores a copy for the next draw without redrawing. Passing null clears and drops the list so
	 * track 2 is skipped.
	 */
	public synchronized void setPointlist1(List<TyphoonPathPoint> pointlist1) {
		if (pointlist1 != null) {
			if (this.pointlist1 == null) {
				this.pointlist1 = new ArrayList<TyphoonPathPoint>();
				this.pointlist1.addAll(pointlist1);
			} else {
				this.pointlist1.clear();
				this.pointlist1.addAll(pointlist1);
			}
		} else if (this.pointlist1 != null) {
			this.pointlist1.clear();
			this.pointlist1 = null;
		}
	}

	/**
	 * A null argument is ignored and the previous names stay.
	 */
	public synchronized void setNamelist(List<String> typhoonNameList) {
		if (typhoonNameList != null) {
			this.typhoonNameList.clear();
			this.typhoonNameList.addAll(typhoonNameList);
		}
	}

	public synchronized void setPointlist2(List<TyphoonPathPoint> pointlist2) {
		if (pointlist2 != null) {
			if (this.pointlist2 == null) {
				this.pointlist2 = new ArrayList<TyphoonPathPoint>();
				this.pointlist2.addAll(pointlist2);
			} else {
				this.pointlist2.clear();
				this.pointlist2.addAll(pointlist2);
			}
		} else if (this.pointlist2 != null) {
			this.pointlist2.clear();
			this.pointlist2 = null;
		}
	}

	/**
	 * Replaces the main track and, only when the result is not empty, removes top markers and
	 * circles and redraws all three tracks. An empty or null list leaves the current overlays on
	 * the map.
	 */
	public synchronized void setPointlist(List<TyphoonPathPoint> pointlist) {
		this.pointlist.clear();
		if (pointlist != null) {
			this.pointlist.addAll(pointlist);
		}
		if (!this.pointlist.isEmpty()) {
			if(!topMarkerList.isEmpty()){
				for(Marker marker:topMarkerList){
					marker.remove();
				}
				topMarkerList.clear();
			}
			if(!circleList.isEmpty()){
				for(Circle circle:circleList){
					circle.remove();
				}
				circleList.clear();
			}
			addOverlays();
		}
	}

	/**
	 * Returns the first point when isStart is true, otherwise the middle one at index size/2
	 * (index 2 of 5, or 2 of 4), built from the lat and lon fields. Returns null when the main
	 * track is empty.
	 */
	public LatLng getPathPoint(boolean isStart) {
		if (!this.pointlist.isEmpty()) {
			double mlon = 0;
			double mlat = 0;
			if (isStart) {
				mlon = pointlist.get(0).lon;
				mlat = pointlist.get(0).lat;
			} else {
				mlon = pointlist.get(pointlist.size() / 2).lon;
				mlat = pointlist.get(pointlist.size() / 2).lat;
			}
			return new LatLng(mlat, mlon);
		}
		return null;
	}

	public void changeCamera(AMap mAMap, CameraUpdate cameraUpdate, AMap.CancelableCallback cancelableCallback) {
		// Animates over 500 ms; the callback, which may be null, is passed on unchanged.
		mAMap.animateCamera(cameraUpdate, 500, cancelableCallback);
	}

	public void center() {
	}

	public void centerOvTyphoon() {
	}

	/**
	 * Only stored; the polygons change on the next addOverlays, so call this before setPointlist.
	 */
	public void setTyphoonPath(TyphoonPath typhoonPath) {
		this.mTyphoonPath = typhoonPath;
	}

	public int getTextShowLevel() {
		return textShowLevel;
	}
}
