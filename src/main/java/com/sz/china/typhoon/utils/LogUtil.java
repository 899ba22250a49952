/*
 * Debug and error logging calls whose empty bodies discard every message.
 */
package com.sz.china.typhoon.utils;

public class LogUtil {

	public static void d(Class cls,String msg){
	}
	
	public static void e(Class cls,String msg){
	}
}
