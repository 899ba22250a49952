/*
 * Holds a path line's width, color and z-index; the two-argument constructor uses z-index 10.
 */
package com.sz.china.typhoon.baidumap.models;

/**台风路径图配置*/
public class PathConfig {
	public int lineWidth;
	public int lineColor;
	public int zIndex = 10;
	public PathConfig(int lineWidth, int lineColor, int zIndex) {
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
		this.zIndex = zIndex;
	}
	public PathConfig(int lineWidth, int lineColor) {
		this(lineWidth, lineColor, 10);
	}
}
