package com.drameria.csjanquanzhuanjia.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drameria.ad.WanghaoJUHEView;

/**
 * 广告显示
 */
public class AdManagerUtil {

	/**
	 * 未去广告时，在界面底部加入广告条并请求插屏广告
	 */
	public static void showAd(Activity activity) {
		if (ConstantUtil.IS_REMOVE_AD_SUCCESS) {
			return;
		}
		WanghaoJUHEView view = new WanghaoJUHEView(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		view.startBannerLoadAd();
		view.startInterstitialAd(activity, false);
	}
}
