// Stand-in for the Baidu mobile ads SDK: AdView, a plain placeholder view showing "AD" that
// reports itself ready once a listener is set. It loads nothing from the network.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private static final String TAG = "BaiduAdView";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public static void setAppSec(Context context, String sec) {
		Log.i(TAG, "setAppSec " + sec);
	}

	public static void setAppSid(Context context, String sid) {
		Log.i(TAG, "setAppSid " + sid);
	}

	/**
	 * Keeps the listener; a non-null one gets onAdReady once, on the main looper, unless it has
	 * been replaced by then.
	 */
	public void setListener(final AdViewListener l) {
		listener = l;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == l) {
					l.onAdReady(AdView.this);
				}
			}
		});
	}
}
