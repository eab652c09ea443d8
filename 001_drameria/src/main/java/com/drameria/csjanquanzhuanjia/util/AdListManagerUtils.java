/*
 * Maps ad SDK activity class names to ad network names, and renders an AdProgram's ad list as a
 * small HTML page. Two class names both map to AdMob.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.text.TextUtils;

import com.drameria.csjanquanzhuanjia.entity.AdProgram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告插件列表：广告SDK的Activity类名 -> 广告平台名称
 */
public class AdListManagerUtils {

	public static final Map<String, String> adList = new HashMap<String, String>();

	static {
		adList.put("com.google.ads.AdActivity", "AdMob");
		adList.put("com.google.android.gms.ads.AdActivity", "AdMob");
		adList.put("com.baidu.mobads.AppActivity", "百度移动联盟");
		adList.put("net.youmi.android.AdBrowser", "有米");
		adList.put("cn.domob.android.ads.DomobActivity", "多盟");
		adList.put("com.waps.OffersWebView", "万普");
		adList.put("com.adwo.adsdk.AdwoAdBrowserActivity", "安沃");
		adList.put("com.inmobi.androidsdk.IMBrowserActivity", "InMobi");
	}

	/**
	 * 生成应用所含广告的 HTML 页面（UTF-8，不引用外部资源）
	 */
	public static String getAdListHtml(AdProgram program) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
		// The app name and every entry are HTML-escaped. String.valueOf turns a null name into
		// "null" instead of failing.
		sb.append("<h3>").append(TextUtils.htmlEncode(String.valueOf(program.getName()))).append("</h3>");
		List<String> ads = program.getAdList();
		if (ads == null || ads.size() == 0) {
			sb.append("<p>该应用未发现广告插件。</p>");
		} else {
			// Entries are listed in their stored order without merging duplicates, so three
			// entries print "发现 3 个广告插件" followed by three items.
			sb.append("<p>发现 ").append(ads.size()).append(" 个广告插件：</p><ul>");
			for (String ad : ads) {
				sb.append("<li>").append(TextUtils.htmlEncode(ad)).append("</li>");
			}
			sb.append("</ul>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}
}
