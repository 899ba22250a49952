/*
 * Holds a marker's z-index and whether it can be dragged; the one-argument constructor uses
 * z-index 20.
 */
package com.sz.china.typhoon.baidumap.models;

public class MarkerConfig {
	public int zIndex;
	public boolean isCanDrag = false;
	public MarkerConfig(int zIndex, boolean isCanDrag) {
		this.zIndex = zIndex;
		this.isCanDrag = isCanDrag;
	}
	public MarkerConfig(boolean isCanDrag) {
		this(20, isCanDrag);
	}
}
