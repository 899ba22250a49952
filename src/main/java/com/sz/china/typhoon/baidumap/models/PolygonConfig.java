/*
 * Holds a polygon's fill color, edge width, edge color and z-index, which the constructor takes in
 * that order.
 */
package com.sz.china.typhoon.baidumap.models;

public class PolygonConfig {
	public int zIndex;
	public int edgeColor;
	public int edgeWidth;
	public int fillColor;
	public PolygonConfig(int fillColor,int edgeWidth,int edgeColor,int zIndex){
		this.fillColor=fillColor;
		this.edgeWidth=edgeWidth;
		this.edgeColor=edgeColor;
		this.zIndex=zIndex;
	}
}
