/*
 * Parses a map overlay layer and downloads its images while parsing. Each picList entry's bitmap
 * and the main layer bitmap are fetched synchronously with Picasso's get(), which blocks and must
 * not run on the main thread. Any JSON structure error returns null, while a failed image download
 * only leaves that image out.
 */
package com.sz.china.typhoon.models;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.sz.china.typhoon.TyphoonApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerInfo {
	public String layerPic;
	public String dataTime;
	public String colorPic;
	public List<PicList> picList;
	public double latfrom = 0.0;
	public double latto = 0.0;
	public double lonfrom = 0.0;
	public double lonto = 0.0;
	public int trans;
	public long time = 0;
	public Bitmap layerBitmap;

	public static final LayerInfo parser(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			LayerInfo layerInfo = new LayerInfo();
			// Stamped with the local clock at parse time.
			layerInfo.time = System.currentTimeMillis();
			JSONObject jsonObject = new JSONObject(json);
			layerInfo.layerPic = jsonObject.getString("layerPic");
			layerInfo.colorPic = jsonObject.getString("colorPic");
			layerInfo.dataTime = jsonObject.getString("dataTime");
			// optDouble yields NaN for an absent key, replacing the 0.0 defaults.
			layerInfo.latfrom = jsonObject.optDouble("latfrom");
			layerInfo.latto = jsonObject.optDouble("latto");
			layerInfo.lonfrom = jsonObject.optDouble("lonfrom");
			layerInfo.lonto = jsonObject.optDouble("lonto");
			layerInfo.trans = jsonObject.optInt("trans");
			layerInfo.picList = new ArrayList<LayerInfo.PicList>();
			// An absent or empty picList key leaves the list empty; a present value that is not an
			// array makes getJSONArray throw, and the whole parse returns null.
			if (jsonObject.optString("picList") == null || jsonObject.optString("picList").isEmpty()) {
			} else {
				JSONArray picArray = jsonObject.getJSONArray("picList");
				int len = picArray.length();
				for (int i = 0; i < len; i++) {
					// A non-object element throws here, outside the inner try, and aborts the
					// whole parse.
					JSONObject obj = picArray.getJSONObject(i);
					PicList pi = null;
					// Only the download is guarded, so a failed image drops just that frame and
					// keeps the rest.
					try {

						Bitmap bitmap_picList = Picasso.with(TyphoonApplication.getInstance())
								.load(Uri.parse(obj.optString("pic"))).get();

						pi = new PicList(obj.optString("time"), obj.optString("pic"), bitmap_picList);

						layerInfo.picList.add(pi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// A failed IOException download leaves layerBitmap null, yet the layer is still
			// returned.
			try {
				layerInfo.layerBitmap = Picasso.with(TyphoonApplication.getInstance())
						.load(Uri.parse(layerInfo.layerPic)).get();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return layerInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * One timed frame of the layer: its time label, image URL and downloaded bitmap.
	 */
	public static class PicList {
		public String time = "";
		public String picUrl = "";
		public Bitmap layerBitmap;

		public PicList(String time, String picUrl, Bitmap layerBitmap) {
			this.time = time;
			this.picUrl = picUrl;
			this.layerBitmap = layerBitmap;
		}
	}
}
