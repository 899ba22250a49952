/*
 * Holds a map circle's fill color, stroke color, stroke width, radius and z-index; the
 * four-argument constructor uses z-index 20.
 */
package com.sz.china.typhoon.baidumap.models;

public class CircleConfig {
	public int fillColor;//填充颜色
	public int strokeColor;//画笔颜色
	public int stroke;//画笔宽度
	public int radius;//画笔半径
	public int zIndex = 20;
	public CircleConfig(int fillColor, int strokeColor, int stroke,
			int radius, int zIndex) {
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.stroke = stroke;
		this.radius = radius;
		this.zIndex = zIndex;
	}
	public CircleConfig(int fillColor, int strokeColor, int stroke,
			int radius) {
		this(fillColor , strokeColor ,stroke , radius , 20);
	}
}
