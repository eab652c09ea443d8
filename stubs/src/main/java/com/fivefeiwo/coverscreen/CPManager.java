// Stand-in for the Feiwo cover-screen ad SDK: CPManager. It shows no ad; it logs that it would.
package com.fivefeiwo.coverscreen;

import android.content.Context;
import android.util.Log;

public class CPManager {

	private static final String TAG = "CPManager";

	private static String appKey;

	private CPManager() {
	}

	public static void init(Context context, String key) {
		appKey = key;
		Log.i(TAG, "init " + key);
	}

	/**
	 * 插屏广告：这里不显示界面，只写日志。
	 */
	public static void showAd(Context context) {
		if (appKey == null) {
			Log.w(TAG, "showAd before init: no cover-screen ad");
			return;
		}
		Log.i(TAG, "showAd: would show a cover-screen ad for " + appKey);
	}
}
