/*
 * Robolectric tests of CustomDynamicClass check three things. The banner must be an AdView tagged
 * with its creation time in milliseconds. The second banner must log the caller's id and secret
 * through AdView's static setters. The interstitial must be shown only after the main looper runs.
 * The log-based tests clear ShadowLog first so earlier entries are not counted.
 */
package com.drameria.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Issue 8: the class the app loads from Dynamic.apk. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class CustomDynamicClassTest {
	@Test
	public void bannerIsAnAdViewTaggedWithItsRequestTime() {
		long before = System.currentTimeMillis();
		View v = new CustomDynamicClass().getBaiduBanner(RuntimeEnvironment.getApplication());
		long after = System.currentTimeMillis();
		assertTrue(v instanceof AdView);
		long tag = Long.parseLong((String) v.getTag());
		// Both bounds are inclusive because the clock may not advance between reads.
		assertTrue(tag >= before && tag <= after);
	}

	@Test
	public void banner2RegistersTheCallersIdAsIdAndSecretAsSecret() {
		ShadowLog.clear();
		new CustomDynamicClass().getBaiduBanner2(RuntimeEnvironment.getApplication(), "app-id", "app-secret");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduAdView")) {
			logged.add(item.msg);
		}
		assertTrue(logged.toString(), logged.contains("setAppSid app-id") && logged.contains("setAppSec app-secret"));
	}

	@Test
	public void interstitialIsShownOnceReady() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLog.clear();
		new CustomDynamicClass().getBaiduInterstitialAd(a);
		// loadAd only posts readiness to the main looper, so nothing can be shown until it is
		// idled.
		assertEquals(0, shown());
		// Idling runs the posted task, marking the ad ready so showAd succeeds.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown());
	}

	private static int shown() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduInterstitialAd")) {
			if (item.msg.equals("showAd: shown on " + Activity.class.getName())) {
				n++;
			}
		}
		return n;
	}
}
