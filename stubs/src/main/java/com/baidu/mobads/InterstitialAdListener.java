// Stand-in for the Baidu mobile ads SDK: the interstitial's listener.
package com.baidu.mobads;

public interface InterstitialAdListener {

	void onAdReady();

	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdClick(InterstitialAd ad);
}
