/*
 * Thin wrappers over android.util.Log that tag every info and error line with WH.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.util.Log;

/**
 * 日志输出，统一使用 "WH" 标签
 */
public class Logger {
	private static final String TAG = "WH";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
