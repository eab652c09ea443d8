// Stand-in for the Umeng analytics SDK: MobclickAgent, only the members the app calls. It sends
// nothing anywhere; each call is written to the log, and there are no online parameters here.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * 统计：每次调用只写日志，不联网。
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + name(context));
	}

	/**
	 * Asks for error reports of this context; here they are only logged through reportError.
	 */
	public static void onError(Context context) {
		Log.i(TAG, "onError " + name(context));
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + name(context) + " " + eventId);
	}

	/**
	 * There is no online configuration source here, so no data is ever received.
	 */
	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig " + name(context) + ": no online parameters here");
	}

	/**
	 * Returns "", since there are no online parameters here.
	 */
	public static String getConfigParams(Context context, String key) {
		Log.i(TAG, "getConfigParams " + name(context) + " " + key + ": no online value");
		return "";
	}

	/**
	 * The listener is called only when online data arrives, which never happens here.
	 */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		Log.i(TAG, "setOnlineConfigureListener: no online data here");
	}

	/**
	 * Writes the error text to the log.
	 */
	public static void reportError(Context context, String error) {
		Log.e(TAG, "reportError " + name(context) + "\n" + error);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}
