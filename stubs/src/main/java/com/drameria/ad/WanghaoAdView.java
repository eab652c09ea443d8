// Stand-in for the house-ad SDK view: WanghaoAdView, a plain placeholder view showing "AD" that
// reports itself loaded once a listener is set. It loads nothing from the network.
package com.drameria.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class WanghaoAdView extends TextView {

	/**
	 * 广告回调。
	 */
	public interface OnAdListener {

		void onAdLoadSuccessed(View view);

		void onAdLoadFailed(String reason);

		void onAdLoadClickedd();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private OnAdListener listener;

	/**
	 * The type (1 banner, 2 float) is accepted as callers give it; the placeholder looks the
	 * same for both.
	 */
	public WanghaoAdView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public WanghaoAdView getAdView() {
		return this;
	}

	/**
	 * Keeps the listener; a non-null one gets onAdLoadSuccessed once, on the main looper, unless
	 * it has been replaced by then.
	 */
	public void setAdListeneer(final OnAdListener l) {
		listener = l;
		if (l == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == l) {
					l.onAdLoadSuccessed(WanghaoAdView.this);
				}
			}
		});
	}
}
