// Stand-in for the Umeng feedback SDK: UMFeedbackService, only the members the app calls. It opens
// nothing remote; the feedback screen belongs to that SDK and is not here, so calls are logged.
package com.feedback;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {

	private static final String TAG = "UMFeedbackService";

	private UMFeedbackService() {
	}

	/**
	 * 反馈界面属于该 SDK，这里只写日志。
	 */
	public static void openUmengFeedbackSDK(Context context) {
		Log.i(TAG, "openUmengFeedbackSDK " + (context == null ? "null" : context.getClass().getName())
				+ ": no feedback screen here");
	}

	/**
	 * Logs how new replies would be announced; no replies arrive here.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i(TAG, "enableNewReplyNotification " + type);
	}
}
