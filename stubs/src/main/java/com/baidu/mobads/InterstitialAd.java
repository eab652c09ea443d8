// Stand-in for the Baidu mobile ads SDK: InterstitialAd. Loading reports ready on the main looper;
// showing it once ready tells the listener it is presented. It shows no screen of its own.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "BaiduInterstitialAd";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private InterstitialAdListener listener;

	private boolean ready;

	private boolean shown;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener l) {
		listener = l;
	}

	/**
	 * Marks the ad ready and reports onAdReady to the listener, posted on the main looper.
	 */
	public void loadAd() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				Log.i(TAG, "loadAd: ready");
				InterstitialAdListener l = listener;
				if (l != null) {
					l.onAdReady();
				}
			}
		});
	}

	/**
	 * Shows the ad once: only after it is ready, then the listener gets onAdPresent.
	 */
	public void showAd(Activity activity) {
		if (!ready) {
			Log.w(TAG, "showAd: not ready");
			return;
		}
		if (shown) {
			return;
		}
		shown = true;
		Log.i(TAG, "showAd: shown on " + (activity == null ? "null" : activity.getClass().getName()));
		InterstitialAdListener l = listener;
		if (l != null) {
			l.onAdPresent();
		}
	}
}
