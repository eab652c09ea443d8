/*
 * Exercises the home screen WelcomeActivity and the settings screen MoreMainActivity. It covers
 * the service started on launch and the activity each tile or button opens. It also covers the ad
 * banner and the points-based remove-ad purchase kept in default SharedPreferences, the
 * JifenManagerDialog unlock prompts, the crash handler's report and WanghaoJUHEView.getRation's
 * weighted pick. State is shared through the static ConstantUtil.IS_REMOVE_AD_SUCCESS flag, which
 * setUp and tearDown clear so one test's purchase cannot hide another test's banner. The
 * preference keys "remove_ad", "feiwo_jifen" and the "..._save_success" flags carry the rest.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drameria.ad.Ration;
import com.drameria.ad.WanghaoJUHEView;
import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.service.MonitorService;
import com.drameria.csjanquanzhuanjia.util.ConstantUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.drameria.csjanquanzhuanjia.util.UncaughtExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 7: home and "more" screens, the banner, the points gate, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * These are the application's default preferences, the same store the app reads its points
	 * balance and purchase flags from.
	 */
	private SharedPreferences spf;

	@Before
	public void setUp() {
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
		spf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
	}

	/**
	 * This returns the intent of the activity the click started, or null when the click started
	 * none.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The banner that showAd puts below the page, or null. */
	private static View banner(Activity a) {
		// The content view's first child is the page's root layout. showAd appends the banner as
		// that layout's last child, so any other last child means no banner.
		ViewGroup column = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		View last = column.getChildAt(column.getChildCount() - 1);
		return last instanceof WanghaoJUHEView ? last : null;
	}

	private static int top(View v) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		return xy[1];
	}

	@Test
	public void homeStartsMonitorAndOpensEachScreen() {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// peekNextStartedService leaves the intent in the shadow's queue rather than consuming it.
		Intent service = shadowOf(home).peekNextStartedService();
		assertEquals(MonitorService.class.getName(), service.getComponent().getClassName());
		assertEquals("com.wanghao.applock.service.MonitorService", service.getAction());

		// Each row pairs a view id with the activity its click must start. Two rows lead to
		// AdOneKeyScanActivity and two to LoginActivity.
		Object[][] routes = { { R.id.linearLayout_1, AdOneKeyScanActivity.class },
				{ R.id.start_btn, AdOneKeyScanActivity.class }, { R.id.linearLayout_2, LoginActivity.class },
				{ R.id.linearLayout_3, LoginActivity.class }, { R.id.linearLayout_4, RootMainActivity.class } };
		for (Object[] r : routes) {
			Intent i = click(home, (Integer) r[0]);
			assertEquals(((Class<?>) r[1]).getName(), i.getComponent().getClassName());
		}
		Intent more = click(home, R.id.set_btn);
		assertEquals(MoreMainActivity.class.getName(), more.getComponent().getClassName());
		// The settings screen is opened with the extra "fromto" set to 1. The default 0 makes a
		// missing extra fail.
		assertEquals(1, more.getIntExtra("fromto", 0));

		MoreMainActivity m = Robolectric.buildActivity(MoreMainActivity.class, more).setup().get();
		Intent help = click(m, R.id.more_help);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(0, help.getIntExtra("witchHelp", -1));
		// The feedback entry starts no activity, so click returns null.
		assertNull(click(m, R.id.more_feedback));
		assertEquals(ProgressActivity.class.getName(), click(m, R.id.more_log).getComponent().getClassName());
		m.findViewById(R.id.title_back).performClick();
		assertTrue(m.isFinishing());
	}

	/** removeAdTips as the home screen calls it, and showAd right after it. */
	@Test
	public void removeAdNeedsPointsAndHidesBanner() {
		WelcomeActivity home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Idling the main looper runs layout and posted work, so the heights and screen positions
		// below are real values.
		shadowOf(Looper.getMainLooper()).idle();
		View banner = banner(home);
		View lastRow = home.findViewById(R.id.set_btn);
		assertTrue(banner.getHeight() > 0 && lastRow.getHeight() > 0);
		// The bottom edge of the last row must not pass the banner's top edge, so the banner never
		// covers the page.
		assertTrue(top(lastRow) + lastRow.getHeight() <= top(banner));
		assertFalse(ConstantUtil.IS_REMOVE_AD_SUCCESS);
		assertFalse(spf.getBoolean("remove_ad", false));
		// With no points, starting the home screen buys nothing and toasts the tip formatted with
		// the price and the balance 0.
		assertEquals(home.getString(R.string.remove_ad_tips, JifenManagerDialog.REMOVE_AD, 0),
				ShadowToast.getTextOfLatestToast());

		// Storing REMOVE_AD + 5 means the next start spends exactly REMOVE_AD. For example, if
		// REMOVE_AD were 100, the stored 105 becomes 5.
		spf.edit().putInt("feiwo_jifen", JifenManagerDialog.REMOVE_AD + 5).commit();
		home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(ConstantUtil.IS_REMOVE_AD_SUCCESS);
		assertTrue(spf.getBoolean("remove_ad", false));
		assertEquals(5, spf.getInt("feiwo_jifen", -1));
		assertNull(banner(home));

		// Already bought: the flag is set again on a fresh start, nothing more is spent.
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
		home = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(ConstantUtil.IS_REMOVE_AD_SUCCESS);
		assertEquals(5, spf.getInt("feiwo_jifen", -1));
		assertNull(banner(home));

		// A screen that the process starts with (the lock prompt) reads the stored choice too.
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
		// The lock prompt hides the banner from the stored "remove_ad" choice alone, with the
		// static flag cleared.
		assertNull(banner(Robolectric.buildActivity(LoginActivity.class).setup().get()));
	}

	@Test
	public void unlockDialogSpendsPointsOnlyWhenTheySuffice() {
		Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Storing ROOT + 30 makes the prompt's message show that balance. Confirming spends ROOT
		// and leaves 30.
		spf.edit().putInt("feiwo_jifen", JifenManagerDialog.ROOT + 30).commit();
		new JifenManagerDialog(a).openRoot("root");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains(String.valueOf(JifenManagerDialog.ROOT + 30)));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, spf.getInt("feiwo_jifen", -1));
		assertTrue(spf.getBoolean("openroot_save_success", false));

		new JifenManagerDialog(a).openSaveAppFunction();
		d = ShadowAlertDialog.getLatestAlertDialog();
		Button unlock = d.getButton(AlertDialog.BUTTON_POSITIVE);
		// With only 30 points left, the save-app prompt offers no usable unlock button: it is
		// either absent or hidden.
		assertTrue(unlock == null || unlock.getVisibility() != View.VISIBLE);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertEquals(30, spf.getInt("feiwo_jifen", -1));
		// Cancelling spends nothing and writes no success key at all.
		assertFalse(spf.contains("openapp_save_success"));
	}

	@Test
	public void crashTraceIsKeptAndSentOnce() {
		// Constructing the app's handler replaces the process-wide default, so the previous one is
		// saved here and restored in finally.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		try {
			// This handler only records what the app's handler passes on to it.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread t, Throwable e) {
					handedOn[0] = e;
				}
			});
			UncaughtExceptionHandler h = new UncaughtExceptionHandler(RuntimeEnvironment.getApplication());
			// The constructor itself installs the new object as the default handler.
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() == h);
			RuntimeException boom = new RuntimeException("boom-7f3a");
			h.uncaughtException(Thread.currentThread(), boom);
			// After keeping the trace, the app's handler passes the same throwable on to the
			// default that was in place before it.
			assertTrue(handedOn[0] == boom);

			ShadowLog.clear();
			h.sendData();
			// A second, fresh handler sends nothing more, so the stored trace is reported once
			// across instances.
			new UncaughtExceptionHandler(RuntimeEnvironment.getApplication()).sendData();
			int sent = 0;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
				// Only error-level "reportError" lines count. Each must carry the exception
				// message and this test's method name from the stack trace.
				if (item.type == Log.ERROR && item.msg.startsWith("reportError")) {
					assertTrue(item.msg.contains("boom-7f3a"));
					assertTrue(item.msg.contains("crashTraceIsKeptAndSentOnce"));
					sent++;
				}
			}
			assertEquals(1, sent);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void getRationPicksByWeight() {
		WanghaoJUHEView v = new WanghaoJUHEView(RuntimeEnvironment.getApplication());
		// Weights "100" and "0": over 50 draws the zero-weight entry is never picked. An empty
		// list and null both give null.
		Ration second = new Ration("b", "100", 0);
		for (int i = 0; i < 50; i++) {
			assertTrue(v.getRation(Arrays.asList(new Ration("a", "0", 0), second)) == second);
		}
		assertNull(v.getRation(new ArrayList<Ration>()));
		assertNull(v.getRation(null));
	}
}
