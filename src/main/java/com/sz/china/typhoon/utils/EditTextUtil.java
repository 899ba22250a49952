/*
 * Reads an EditText's text as a String, or empty when getText is null.
 */
package com.sz.china.typhoon.utils;

import android.widget.EditText;

/**
 * EditText工具类
 */
public class EditTextUtil {

	public static String getContent(EditText et) {
		return et.getText() != null ? et.getText().toString() : "";

	}
}
