/*
 * Holds a dot's color, radius and z-index; the constructor always overwrites the default of 20.
 */
package com.sz.china.typhoon.baidumap.models;

public class DotConfig {
	public int color;
	public int radius;
	public int zIndex = 20;
	public DotConfig(int color, int radius, int zIndex) {
		this.color = color;
		this.radius = radius;
		this.zIndex = zIndex;
	}
}
