/*
 * Integer codes for the connection type, from Unknown at 0 up to Wifi at 4.
 */
package com.sz.china.typhoon.models;

public @interface NetType {
	int Unknown = 0;
	int Net2G = 1;
	int Net3G = 2;
	int Net4G = 3;
	int Wifi = 4;
}
