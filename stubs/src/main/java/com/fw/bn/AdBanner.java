// Stand-in for the Feiwo banner ad SDK: AdBanner, a plain placeholder view showing "AD" that
// reports its ad received once a listener is set. It loads nothing from the network.
package com.fw.bn;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {

	private static final String TAG = "AdBanner";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private RecevieAdListener listener;

	public AdBanner(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAppKey(String appKey) {
		Log.i(TAG, "setAppKey " + appKey);
	}

	/**
	 * Keeps the listener; a non-null one is told once, on the main looper, that the ad was
	 * received, unless it has been replaced by then.
	 */
	public void setRecevieAdListener(final RecevieAdListener l) {
		listener = l;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == l) {
					l.onSucessedRecevieAd(AdBanner.this);
				}
			}
		});
	}
}
