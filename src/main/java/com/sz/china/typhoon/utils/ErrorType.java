package com.sz.china.typhoon.utils;

/**
 * 错误代码集合
 */
public class ErrorType {

	/**
	 * 获取错误的意思
	 * 
	 * @param errorCode
	 * @return
	 */
	public static String getErrorMean(int errorCode) {
		// Returns null for every code, so callers must handle a null meaning.
		return null;
	}

}
