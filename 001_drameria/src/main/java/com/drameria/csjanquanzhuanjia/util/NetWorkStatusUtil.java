/*
 * Answers connectivity queries from system services: whether an active network exists and is
 * available, and whether Wi-Fi is enabled with an assigned address.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkStatusUtil {
	public static boolean isNetActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			} else
				return false;
		}
		return false;
	}

	public void closeNetConnection() {
	}

	public static boolean isWiFiActive(Context ctx) {
		WifiManager mWifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// An IP of 0 means no address, so Wi-Fi that is enabled but has no connection reports
		// false.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		return mWifiManager.isWifiEnabled() && ipAddress != 0;
	}
}
