/*
 * Holds a text overlay's background color, font size, font color, rotation, horizontal and
 * vertical alignment and z-index, all set by the one constructor.
 */
package com.sz.china.typhoon.baidumap.models;

/**文字覆盖物配置*/
public class TextConfig {
	public int bgColor;
	public int fontSize;
	public int fontColor;
	public int rotate;
	public int xAlign;
	public int yAlign;
	public int zIndex;
	public TextConfig(int bgColor,int fontSize,int fontColor,int rotate,
			int xAlign,int yAlign,int zIndex){
		this.bgColor=bgColor;
		this.fontSize=fontSize;
		this.fontColor=fontColor;
		this.rotate=rotate;
		this.xAlign =xAlign;
		this.yAlign =yAlign;
		this.zIndex=zIndex;
		
	}
}
