/*
 * Draws each layer selected in GlobalConstants.selectedLayers as a bitmap stretched over its
 * lat/lon box on the map, with a red outline around it. draw stores the map view and its current
 * projection, then calls drawALayer for each selected type. drawALayer looks the layer up in
 * GlobalConstants.addLayers and skips it when it has no bitmap or when isRadarVisible rejects it.
 * The layer's trans value sets the opacity of both the bitmap paint and the outline paint.
 */
package com.sz.china.typhoon.ui.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;
import com.sz.china.typhoon.logical.constants.GlobalConstants;
import com.sz.china.typhoon.models.LayerInfo;
import com.sz.china.typhoon.models.enums.AddLayerType;

import java.util.EnumSet;

public class AddLayerOverlay extends Overlay {

	private MapView mapView;
	/**
	 * Taken from the map view in each draw call; it stays null until the first draw, and
	 * isRadarVisible returns false while it is null.
	 */
	private Projection projection;
	private Paint mPaint = new Paint();
	private Paint mRectPaint;

	public AddLayerOverlay() {
		mPaint.setAlpha((int) (0.7f * 255));
		mRectPaint = new Paint();
		mRectPaint.setColor(Color.RED);
		mRectPaint.setStrokeWidth(2);
		mRectPaint.setStyle(Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		this.mapView = mapView;
		this.projection = this.mapView.getProjection();
		EnumSet<AddLayerType> selectTypes = GlobalConstants.selectedLayers;
		if (selectTypes == null) {
			return;
		}
		for (AddLayerType t : selectTypes) {
			drawALayer(canvas, t);
		}
	}

	public void drawALayer(Canvas canvas, AddLayerType type) {
		if (GlobalConstants.addLayers.containsKey(type)) {
			LayerInfo info = GlobalConstants.addLayers.get(type);
			if (info.layerBitmap == null) {
				return;
			}
			if (!isRadarVisible(info, projection)) {
				return;
			}
			// trans is a percentage, so a value of 70 gives 255 * 70 / 100 = 178.
			int alpha = (int) (255.0f * info.trans / 100.0f);
			mPaint.setAlpha(alpha);
			mRectPaint.setAlpha(alpha);
			int bw = info.layerBitmap.getWidth();
			int bh = info.layerBitmap.getHeight();
			Rect src = new Rect(0, 0,bw,bh);
			
			Point lt = new Point();
			// The north-west corner (latto, lonfrom) maps to the top-left pixel and the south-east
			// corner (latfrom, lonto) to the bottom-right; degrees are multiplied by 1e6 because
			// GeoPoint takes integer microdegrees.
			projection.toPixels(new GeoPoint((int)(info.latto * 1e6), (int)(info.lonfrom * 1e6)), lt);
			Point rb = new Point();
			projection.toPixels(new GeoPoint((int)(info.latfrom * 1e6), (int)(info.lonto * 1e6)), rb);
			Rect dst = new Rect(lt.x, lt.y, rb.x, rb.y);
			canvas.drawBitmap(info.layerBitmap, src, dst, mPaint);
			canvas.drawRect(dst, mRectPaint);
		}
	}

	/**
	 * Rejects an empty or inverted box first, then accepts the layer as soon as any one of its
	 * four corners projects to a pixel whose x and y are both positive.
	 */
	private boolean isRadarVisible(LayerInfo info, Projection projection) {
		if (projection == null) {
			return false;
		}
		if (info != null) {
			if (info.latfrom >= info.latto || info.lonfrom >= info.lonto) {
				return false;
			}
			Point p = new Point();
			projection.toPixels(
					new GeoPoint((int) (info.latfrom * 1e6), (int) (info.lonto * 1e6)), p);
			if (p.x > 0 && p.y > 0) {
				return true;
			}
			projection.toPixels(
					new GeoPoint((int) (info.latfrom * 1e6), (int) (info.lonfrom * 1e6)), p);
			if (p.x > 0 && p.y > 0) {
				return true;
			}
			projection.toPixels(
					new GeoPoint((int) (info.latto * 1e6), (int) (info.lonto * 1e6)), p);
			if (p.x > 0 && p.y > 0) {
				return true;
			}
			projection.toPixels(
					new GeoPoint((int) (info.latto * 1e6), (int) (info.lonfrom * 1e6)), p);
			if (p.x > 0 && p.y > 0) {
				return true;
			}
		}
		return false;
	}

}
