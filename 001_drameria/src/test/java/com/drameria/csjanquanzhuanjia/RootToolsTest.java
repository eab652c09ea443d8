/*
 * Checks the root-related screens under Robolectric: the hub's probe text and the activity each
 * control opens, and the root guide page and phone-info rows for the current model. It also covers
 * the uninstaller's user, system and backup tabs and its delete intent, the process manager's end
 * and refresh, the cache cleaner's filter on running apps with cache, and which asset page
 * HelpActivity loads for each witchHelp value. The screens fill their lists on worker threads.
 * Tests therefore wait with waitForNewList, which polls until the activity holds a different
 * adapter object. Fake running processes and installed packages are set up through Robolectric's
 * activity and package manager shadows.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drameria.anyappprotect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 5: the root hub, root guide, uninstaller, process manager, cache cleaner and help pages. */
@RunWith(RobolectricTestRunner.class)
public class RootToolsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * This replaces the shadow activity manager's whole process list. Each process is named after
	 * its package and lists that package alone. Calling it with no arguments leaves no running
	 * processes.
	 */
	private void run(String... pkgs) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String p : pkgs) {
			// The pid is taken before the add, so the pids run 100, 101, 102 and so on.
			list.add(new ActivityManager.RunningAppProcessInfo(p, list.size() + 100, new String[] { p }));
		}
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE));
		am.setProcesses(list);
	}

	private static void waitForList(final ListActivity a) throws Exception {
		// A null old adapter means the wait ends as soon as any adapter is set.
		waitForNewList(a, null);
	}

	private static Intent clicked(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void rootHubShowsProbeAndOpensTools() throws Exception {
		final RootMainActivity a = Robolectric.buildActivity(RootMainActivity.class).setup().get();
		final TextView status = (TextView) a.findViewById(R.id.root_status);
		// The root probe runs off the main thread, so the wait lasts until the status text equals
		// the expected result string.
		TestUtil.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.mystr_1379669658739).equals(status.getText().toString());
			}
		});
		Intent help = clicked(a, R.id.title_home);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help button opens page 7, which helpOpensEachPageItNames maps to root_help.html.
		assertEquals(7, help.getIntExtra("witchHelp", -1));
		assertEquals(RootStepActivity.class.getName(), clicked(a, R.id.start_btn).getComponent().getClassName());
		// The four tiles open, in order, the four screens listed below.
		int[] tiles = { R.id.linearLayout_1, R.id.linearLayout_2, R.id.linearLayout_3, R.id.linearLayout_4 };
		Class<?>[] screens = { RootAppUninstallManagerActivity.class, ProcessManagerActivity.class,
				CacheClearActivity.class, AdOneKeyScanActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(screens[i].getName(), clicked(a, tiles[i]).getComponent().getClassName());
		}
	}

	@Test
	public void rootStepShowsGuideForModelAndInfoRows() throws Exception {
		ActivityController<RootStepActivity> controller = Robolectric.buildActivity(RootStepActivity.class).setup();
		final RootStepActivity a = controller.get();
		waitForList(a);
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// The guide page is built for the running device, so it must name Build.MODEL.
		assertTrue(page.data.contains(Build.MODEL));
		// a model on neither tool list gets the notice, not the second list's tool
		assertTrue(page.data.contains("暂时还没有完美的Root方案"));
		assertFalse(page.data.contains("shouji.360.cn"));
		Matcher img = Pattern.compile("file:///android_asset/([\\w.-]+)").matcher(page.data);
		int images = 0;
		for (; img.find(); images++) {
			a.getAssets().open(img.group(1)).close();
		}
		assertEquals(4, images);
		List<String> rows = new ArrayList<String>();
		// Each row is a map keyed "phone_info_name" and "phone_info_value". They are joined as
		// name=value for the checks below.
		for (int i = 0; i < a.getListAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) a.getListAdapter().getItem(i);
			rows.add(row.get("phone_info_name") + "=" + row.get("phone_info_value"));
		}
		assertTrue(rows.toString(), rows.contains(a.getString(R.string.mystr_1379669668357) + "=" + Build.MODEL));
		assertTrue(rows.toString(), rows.contains(a.getString(R.string.mystr_1379669660597) + "=" + Build.VERSION.SDK));
		// coming back to the screen loads the rows again, not a second copy of them
		ListAdapter shown = a.getListAdapter();
		// Pausing and resuming reloads the rows into a new adapter. The count staying the same
		// shows nothing was appended twice.
		controller.pause().resume();
		waitForNewList(a, shown);
		assertEquals(rows.size(), a.getListAdapter().getCount());
	}

	@Test
	public void uninstallerListsUserAndSystemAppsAndDeletesUserApp() throws Exception {
		// This sets up one user app and two system apps. Of the system apps, only
		// com.android.settings is expected to be marked core below.
		shadowOf(app.getPackageManager()).installPackage(TestUtil.pkg("com.example.user", "com.example.user", 0));
		shadowOf(app.getPackageManager()).installPackage(TestUtil.pkg("com.example.sys", "com.example.sys", ApplicationInfo.FLAG_SYSTEM));
		shadowOf(app.getPackageManager()).installPackage(TestUtil.pkg("com.android.settings", "com.android.settings", ApplicationInfo.FLAG_SYSTEM));
		final RootAppUninstallManagerActivity a = Robolectric.buildActivity(RootAppUninstallManagerActivity.class)
				.setup().get();
		waitForList(a);
		// The adapter in use is kept so the wait after each tab click ends only when the tab's own
		// list arrives.
		ListAdapter first = a.getListAdapter();
		a.findViewById(R.id.user_process_btn).performClick();
		waitForNewList(a, first);
		List<String> users = TestUtil.names(a.getListAdapter());
		assertTrue(users.contains("com.example.user"));
		assertFalse(users.contains("com.example.sys"));
		int row = users.indexOf("com.example.user");
		// Building the row's view and clicking its end control must start ACTION_DELETE with a
		// "package:" URI for that row.
		a.getListAdapter().getView(row, null, a.getListView()).findViewById(R.id.app_end).performClick();
		Intent del = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, del.getAction());
		assertEquals("package:com.example.user", del.getDataString());

		ListAdapter userList = a.getListAdapter();
		a.findViewById(R.id.system_process_btn).performClick();
		waitForNewList(a, userList);
		List<String> systems = TestUtil.names(a.getListAdapter());
		assertTrue(systems.contains("com.example.sys"));
		assertFalse(systems.contains("com.example.user"));
		// a program on stopUninstallList is marked as a core system program, the others are not
		String core = a.getString(R.string.mystr_1379669653930);
		// The type label of the settings row must be the core-program text, and the other system
		// app's label must be something else.
		assertEquals(core, typeText(a, systems.indexOf("com.android.settings")));
		assertFalse(core.equals(typeText(a, systems.indexOf("com.example.sys"))));
	}

	private static String typeText(ListActivity a, int row) {
		View v = a.getListAdapter().getView(row, null, a.getListView());
		return ((TextView) v.findViewById(R.id.app_type)).getText().toString();
	}

	@Test
	public void processManagerEndsTheRowsPackage() throws Exception {
		shadowOf(app.getPackageManager()).installPackage(TestUtil.pkg("com.example.run1", "com.example.run1", 0));
		shadowOf(app.getPackageManager()).installPackage(TestUtil.pkg("com.example.run2", "com.example.run2", 0));
		// The app's own package is also running, but the expected list holds only the two others,
		// so the screen leaves it out.
		run("com.example.run1", "com.example.run2", app.getPackageName());
		ProcessManagerActivity a = Robolectric.buildActivity(ProcessManagerActivity.class).setup().get();
		waitForList(a);
		ListAdapter ad = a.getListAdapter();
		assertEquals(Arrays.asList("com.example.run1", "com.example.run2"), TestUtil.names(ad));
		// Ending row 1 asks the activity manager to kill com.example.run2 in the background. It
		// also drops that row from the same adapter.
		ad.getView(1, null, a.getListView()).findViewById(R.id.app_end).performClick();
		ActivityManager am = (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
		assertEquals("com.example.run2", shadowOf(am).getBackgroundPackage());
		assertEquals(Arrays.asList("com.example.run1"), TestUtil.names(ad));
		// a refresh leaves the shown rows alone until the new list comes with its own adapter
		a.findViewById(R.id.process_refresh_btn).performClick();
		// For one second after refresh, sampled every 20 ms, the list view must still count what
		// the old adapter holds. This shows the shown rows are not cleared mid-load.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			assertEquals(a.getListView().getCount(), ad.getCount());
		}
		waitForNewList(a, ad);
		assertEquals(Arrays.asList("com.example.run1", "com.example.run2"), TestUtil.names(a.getListAdapter()));
	}

	@Test
	public void backupTabListsTheBackupFolderWhetherMissingOrHoldingOtherFiles() throws Exception {
		RootAppUninstallManagerActivity a = Robolectric.buildActivity(RootAppUninstallManagerActivity.class).setup().get();
		waitForList(a);
		Thread.sleep(200); // onCreate and onStart both load the list: the second one lands too
		// Idling lets the second load's posted results land before the backup folder is removed.
		shadowOf(Looper.getMainLooper()).idle();
		// BAK_PATH is a private static field, read by reflection so the test works on the same
		// folder the screen lists.
		Field path = RootAppUninstallManagerActivity.class.getDeclaredField("BAK_PATH");
		path.setAccessible(true);
		File bak = new File((String) path.get(null));
		// File.delete fails on a missing or non-empty directory, so this asserts the folder
		// existed and was empty.
		assertTrue(bak.delete()); // first round: no backup folder, as with storage unavailable
		for (int round = 0; round < 2; round++) {
			ListAdapter shown = a.getListAdapter();
			a.findViewById(R.id.app_move_btn).performClick();
			waitForNewList(a, shown);
			// In both rounds the backup tab shows an empty list and hides its progress bar.
			assertEquals(0, a.getListAdapter().getCount());
			assertEquals(View.GONE, a.findViewById(R.id.loadProgressBar1).getVisibility());
			// next round: the folder exists and holds a file that is no apk
			bak.mkdirs();
			new File(bak, "notes.txt").createNewFile();
		}
	}

	/**
	 * The adapter check is by identity. The same adapter refilled in place does not end the wait.
	 */
	private static void waitForNewList(final ListActivity a, final ListAdapter old) throws Exception {
		TestUtil.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.getListAdapter() != old;
			}
		});
	}

	@Test
	public void cacheListShowsRunningAppsWithCacheOrNoCacheLayout() throws Exception {
		String[] apps = { "com.example.cached", "com.example.empty", "com.example.idle" };
		// Only com.example.cached is both running and holding cache. com.example.empty runs with 0
		// bytes, and com.example.idle has 8192 bytes but is not running.
		long[] cache = { 4096, 0, 8192 };
		for (int i = 0; i < apps.length; i++) {
			PackageStats stats = new PackageStats(apps[i]);
			stats.cacheSize = cache[i];
			shadowOf(app.getPackageManager()).addPackage(TestUtil.pkg(apps[i], apps[i], 0), stats);
		}
		run("com.example.cached", "com.example.empty");
		CacheClearActivity a = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
		waitForList(a);
		// The sleep and idle let any later posted update replace the list before it is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("com.example.cached"), TestUtil.names(a.getListAdapter()));
		// A refresh must give the same filtered result.
		a.findViewById(R.id.process_refresh_btn).performClick();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("com.example.cached"), TestUtil.names(a.getListAdapter()));

		// With no running processes, the screen must show its no-cache layout and hide the bottom
		// tool bar.
		run();
		final CacheClearActivity none = Robolectric.buildActivity(CacheClearActivity.class).setup().get();
		TestUtil.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.no_cache_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, none.findViewById(R.id.bottom_tool).getVisibility());
	}

	@Test
	public void helpOpensEachPageItNames() throws Exception {
		// Each array index is the witchHelp value. Index 3 is null and skipped, so that value is
		// not checked.
		String[] pages = { "help.html", "app_lock_help.html", "file_lock_help.html", null, "sysapp_bak_help.html",
				"restore_sys_app_help.html", "root_step_help.html", "root_help.html" };
		for (int w = 0; w < pages.length; w++) {
			if (pages[w] == null) {
				continue;
			}
			// The asset must exist before the screen is expected to load it by URL.
			app.getAssets().open(pages[w]).close();
			WebView web = (WebView) help(new Intent().putExtra("witchHelp", w)).findViewById(R.id.webview);
			assertEquals("file:///android_asset/" + pages[w], shadowOf(web).getLastLoadedUrl());
		}
		// With a fileName, page 5 is loaded as data naming that file's backup path. Without one,
		// as in the loop above, it loads the plain asset URL.
		Intent named = new Intent().putExtra("witchHelp", 5).putExtra("fileName", "Mms.apk");
		WebView web = (WebView) help(named).findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/sdcard/SysAppBak/Mms.apk"));
	}

	private static HelpActivity help(Intent intent) {
		// setClass targets HelpActivity while keeping the caller's extras on the same intent.
		intent.setClass(RuntimeEnvironment.getApplication(), HelpActivity.class);
		return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
	}
}
