/*
 * Adds an ad banner below an activity's content and starts an interstitial request. Both are
 * skipped when ads were removed in this process or in saved preferences.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drameria.ad.WanghaoJUHEView;

/**
 * 广告显示
 */
public class AdManagerUtil {

	/**
	 * 未去广告时（含已保存的 "remove_ad"），在界面底部加入广告条并请求插屏广告；界面在广告条之上，不被遮住
	 */
	public static void showAd(Activity activity) {
		if (ConstantUtil.IS_REMOVE_AD_SUCCESS
				|| PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("remove_ad", false)) {
			return;
		}
		WanghaoJUHEView view = new WanghaoJUHEView(activity);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Takes the inflated page, so setContentView must run first. The page gets height 0 with
		// weight 1 in a vertical column, so it fills whatever space the wrap-content banner
		// leaves.
		View page = content.getChildAt(0);
		content.removeView(page);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		column.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		content.addView(column);
		view.startBannerLoadAd();
		view.startInterstitialAd(activity, false);
	}
}
