// Stand-in for the Feiwo banner ad SDK: the banner's listener.
package com.fw.bn;

public interface RecevieAdListener {

	void onSucessedRecevieAd(AdBanner banner);

	void onFailedToRecevieAd(AdBanner banner);
}
