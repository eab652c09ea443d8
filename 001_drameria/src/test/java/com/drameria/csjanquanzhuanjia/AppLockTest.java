/*
 * Robolectric tests of the app lock from the user's side. They cover password login with and
 * without a target package, and the main screen's four tabs, including saving lock choices to the
 * programs table. They also cover password change and recovery, and settings kept in
 * SharedPreferences and ConstantUtil.system. Other tests check that the monitor service asks for
 * the password only when a locked package is on top, check the boot and package receivers, and
 * check joke XML parsing and the MD5 comparison. setUp and tearDown set the static ad and
 * points-wall flags on both sides of every test.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.service.BootBroadcastReceiver;
import com.drameria.csjanquanzhuanjia.service.MonitorService;
import com.drameria.csjanquanzhuanjia.util.ConstantUtil;
import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;
import com.drameria.csjanquanzhuanjia.util.InitSystemUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.drameria.csjanquanzhuanjia.util.JokeXmlOpUtil;
import com.drameria.csjanquanzhuanjia.util.MD5EncodeUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the app lock end to end (login, lock list, password, settings, monitor, boot receiver). */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
	private Application app;
	private SharedPreferences spf;
	private DataBaseUtil db;

	@Before
	public void setUp() throws Exception {
		// Runs before getInstanse, so the helper used in each test sees a fresh database rather
		// than rows from earlier tests.
		TestUtil.resetDatabase();
		app = RuntimeEnvironment.getApplication();
		spf = PreferenceManager.getDefaultSharedPreferences(app);
		db = DataBaseUtil.getInstanse(app);
		// These are static flags shared by all tests. tearDown puts them back after each test.
		ConstantUtil.IS_REMOVE_AD_SUCCESS = true;
		ConstantUtil.system.setValidateEveryTime(true);
		JifenManagerDialog.isJifenWall = false;
	}

	@After
	public void tearDown() {
		ConstantUtil.IS_REMOVE_AD_SUCCESS = false;
		JifenManagerDialog.isJifenWall = false;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void login(LoginActivity a, String password) {
		type(a, R.id.password_edit, password);
		a.findViewById(R.id.login_btn).performClick();
	}

	/**
	 * Builds a user-type row (app_type 1) with the given status. In these tests 1 means locked and
	 * 2 means unlocked, as the saves below show.
	 */
	private Program program(String pkg, int status) {
		Program p = new Program();
		p.setProcessName(pkg);
		p.setName(pkg);
		p.setAppType(1);
		p.setStatus(status);
		return p;
	}

	/**
	 * flags are ApplicationInfo flags: FLAG_SYSTEM puts a package in the system list, and 0 puts
	 * it in the user list.
	 */
	private void install(String pkg, String label, int flags) {
		// no icon of its own: the default icon is adaptive, not a BitmapDrawable
		shadowOf(app.getPackageManager()).installPackage(TestUtil.pkg(pkg, label, flags));
	}

	@Test
	public void loginRefusesOpensMainOrValidatesLockedPackage() {
		// Seeds the default password from the string resource, since no password is stored yet.
		InitSystemUtil.initSystemSetting(app);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A single space counts as an empty password, so the input is trimmed before the empty
		// check.
		login(a, " ");
		assertEquals(app.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
		login(a, "654321");
		assertEquals(app.getString(R.string.login_password_wrong), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		// The right password with no package extra opens MainActivity and finishes the login
		// screen.
		login(a, app.getString(R.string.mystr_1379669668139));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// a stored password; for a locked package it finishes without MainActivity (monitor test: let through)
		spf.edit().putString("self_password", "s3cret").commit();
		Intent intent = new Intent(app, LoginActivity.class).putExtra(LoginActivity.EXTRA_PACKAGE, "com.locked");
		LoginActivity v = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login(v, "123456");
		assertFalse(v.isFinishing());
		// A trailing space is accepted, so the comparison ignores surrounding whitespace. With a
		// package extra the screen finishes and starts nothing.
		login(v, "s3cret ");
		assertTrue(v.isFinishing());
		assertNull(shadowOf(v).getNextStartedActivity());
	}

	/** Taps MainActivity's tab and returns the activity it embeds, once its list (if any) is loaded. */
	private static Activity tab(MainActivity main, int position) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// Clicks the grid cell. The embedded activity is taken from the LocalActivityManager and
		// must be the view the flipper is showing.
		grid.performItemClick(grid.getChildAt(position), position, position);
		final Activity shown = main.getLocalActivityManager().getCurrentActivity();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.content);
		assertTrue(flipper.getCurrentView() == shown.getWindow().getDecorView());
		if (shown instanceof AppSelectActivity) {
			// The adapter is set after a delay, so the helper waits for it. populateItems then
			// lays out the rows so their checkboxes can be read.
			TestUtil.waitUntil(() -> ((AppSelectActivity) shown).getListAdapter() != null);
			shadowOf(((AppSelectActivity) shown).getListView()).populateItems();
		}
		return shown;
	}

	/** The right password opens MainActivity; its four tabs lock user apps, list system apps, password, settings. */
	@Test
	public void loginOpensMainWhoseTabsLockAppsAndListSystemApps() throws Exception {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No password is stored in this test, yet 123456 is accepted.
		login(login, "123456");
		Intent started = shadowOf(login).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		// Idling the main looper lets MainActivity embed its first tab.
		shadowOf(Looper.getMainLooper()).idle();

		AppSelectActivity users = (AppSelectActivity) main.getLocalActivityManager().getCurrentActivity();
		TestUtil.waitUntil(() -> users.getListAdapter() != null);
		// The first list load records init_db_app, the same flag the boot receiver checks.
		assertTrue(spf.getBoolean("init_db_app", false));
		ListView list = users.getListView();
		shadowOf(list).populateItems();
		for (String label : new String[] {"Alpha", "Beta"}) {
			// Tapping unlocked rows marks them for locking, but the change only reaches the
			// database on save.
			shadowOf(list).performItemClick(shadowOf(list).findIndexOfItemContainingText(label));
		}
		users.findViewById(R.id.save_btn).performClick();
		// the save thread hides the progress bar only after it has written the rows
		TestUtil.waitUntil(() -> users.findViewById(R.id.loadProgressBar).getVisibility() == View.INVISIBLE);
		// The chosen apps are stored with status 1. The untouched system app keeps the 2 it was
		// given on first load.
		assertEquals(1, db.query("com.example.alpha").getStatus());
		assertEquals(1, db.query("com.example.beta").getStatus());
		assertEquals(2, db.query("com.example.system").getStatus());

		// each opening of a tab starts its activity anew; the list loader must read that tab's type
		AppSelectActivity again = users;
		// Repeated switching catches a loader that keeps the type of an earlier tab instance. The
		// system tab must list only the system package, and the user tab both user packages.
		for (int i = 0; i < 5; i++) {
			AppSelectActivity systems = (AppSelectActivity) tab(main, 1);
			assertEquals(Collections.singletonList("com.example.system"), TestUtil.names(systems.getListAdapter()));
			again = (AppSelectActivity) tab(main, 0);
			assertTrue(again != users && TestUtil.names(again.getListAdapter()).containsAll(Arrays.asList("com.example.alpha", "com.example.beta")));
			ListView rows = again.getListView();
			int alpha = shadowOf(rows).findIndexOfItemContainingText("Alpha");
			// Alpha's checkbox is set from its stored status 1 each time the tab loads anew.
			assertTrue(((CheckBox) rows.getChildAt(alpha).findViewById(R.id.app_checkbox)).isChecked());
		}
		// a tap on a locked row unlocks it
		ListView rows = again.getListView();
		shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("Beta"));
		again.findViewById(R.id.save_btn).performClick();
		final AppSelectActivity last = again;
		TestUtil.waitUntil(() -> last.findViewById(R.id.loadProgressBar).getVisibility() == View.INVISIBLE);
		// Only Beta changes to 2, and Alpha, which was not tapped, keeps 1.
		assertEquals(2, db.query("com.example.beta").getStatus());
		assertEquals(1, db.query("com.example.alpha").getStatus());
		// Tabs 2 and 3 host the password-change and settings screens.
		assertTrue(tab(main, 2) instanceof PasswordModifyActivity);
		assertTrue(tab(main, 3) instanceof SystemSettingActivity);
	}

	@Test
	public void passwordModifiedIsFoundWithRightAnswerOnly() {
		PasswordModifyActivity m = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
		// Cases in order: a wrong old password, two new passwords that differ, then a valid
		// change. The expected resource id is kept as text so it fits the string array.
		String[][] cases = {{"000000", "abc", "abc", R.string.password_old_wrong + ""},
				{"123456", "abc", "abd", R.string.password_new_mismatch + ""},
				{"123456", "abc", "abc", R.string.password_saved + ""}};
		for (String[] c : cases) {
			type(m, R.id.old_password_edit, c[0]);
			type(m, R.id.new_password_edit, c[1]);
			type(m, R.id.new_password_again_edit, c[2]);
			type(m, R.id.self_problem_edit, "pet?");
			type(m, R.id.self_answer_edit, "cat");
			// Nothing may be written before the valid case. This is checked before each save, with
			// 123456 as the fallback value.
			assertEquals("123456", spf.getString("self_password", "123456"));
			m.findViewById(R.id.save_btn).performClick();
			assertEquals(app.getString(Integer.parseInt(c[3])), ShadowToast.getTextOfLatestToast());
		}
		// The recovery screen shows the question saved together with the new password.
		FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		assertEquals("pet?", ((TextView) f.findViewById(R.id.self_problem_edit)).getText().toString());
		TextView result = (TextView) f.findViewById(R.id.result_text);
		type(f, R.id.self_answer_edit, "dog");
		f.findViewById(R.id.find_password_btn).performClick();
		assertEquals(app.getString(R.string.mystr_1379669675249), ShadowToast.getTextOfLatestToast());
		// A wrong answer shows a toast, and the result text does not reveal abc.
		assertFalse(result.getText().toString().contains("abc"));
		type(f, R.id.self_answer_edit, "cat");
		f.findViewById(R.id.find_password_btn).performClick();
		assertTrue(result.getText().toString().endsWith("abc"));
	}

	@Test
	public void systemSettingSwitchesPersist() {
		SystemSettingActivity s = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		// Each bar click flips its setting; boot_op goes from its default of true to false.
		s.findViewById(R.id.boot_op_bar).performClick();
		assertFalse(spf.getBoolean("boot_op", true));
		s.findViewById(R.id.check_op_bar).performClick();
		assertFalse(spf.getBoolean("validate_every_time", true));
		// The validate flag is mirrored in ConstantUtil.system as well as in SharedPreferences.
		assertFalse(ConstantUtil.system.isValidateEveryTime());
		s.findViewById(R.id.check_op_bar).performClick();
		assertTrue(spf.getBoolean("validate_every_time", false) && ConstantUtil.system.isValidateEveryTime());
	}

	@Test
	public void monitorAsksPasswordForLockedTopAppOnly() throws Exception {
		db.insert(program("com.locked", 1));
		db.insert(program("com.free", 2));
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.free", "com.free.Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(top));
		// setRun(true) before starting lets the monitor loop run, and setRun(false) in finally
		// stops it.
		MonitorService.setRun(true);
		MonitorService service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
		try {
			// The sleep gives the polling loop time to see the free package on top. Nothing may be
			// started for it.
			Thread.sleep(400);
			assertNull(shadowOf(app).getNextStartedActivity());
			// Replacing topActivity on the shared RunningTaskInfo changes the top app without
			// notifying the service.
			top.topActivity = new ComponentName("com.locked", "com.locked.Main");
			Intent[] asked = new Intent[1];
			TestUtil.waitUntil(() -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
			assertEquals(LoginActivity.class.getName(), asked[0].getComponent().getClassName());
			assertEquals("com.locked", asked[0].getStringExtra(LoginActivity.EXTRA_PACKAGE));
			// validated, the lock screen (this app) comes and goes: not asked again until it leaves
			LoginActivity v = Robolectric.buildActivity(LoginActivity.class, asked[0]).setup().get();
			login(v, "123456");
			assertTrue(v.isFinishing());
			top.topActivity = new ComponentName(app.getPackageName(), LoginActivity.class.getName());
			// Each sleep must outlast the monitor's polling interval, so the loop actually sees
			// each top-app change.
			Thread.sleep(300);
			top.topActivity = new ComponentName("com.locked", "com.locked.Main");
			Thread.sleep(300);
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			MonitorService.setRun(false);
			// mainThread is private, so it is read by reflection and joined, keeping the loop from
			// outliving the test.
			Field f = MonitorService.class.getDeclaredField("mainThread");
			f.setAccessible(true);
			((Thread) f.get(service)).join(2000);
		}
	}

	/** Delivered to the receivers the manifest declares. */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so idling it delivers them before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootReceiverStartsMonitorAndTracksPackages() {
		// Three boot broadcasts follow: before init_db_app is set, after it is set, and with
		// boot_op off. Only the middle one starts MonitorService.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		broadcast(boot);
		assertNull(shadowOf(app).getNextStartedService()); // database not built yet
		spf.edit().putBoolean("init_db_app", true).commit();
		broadcast(boot);
		assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		spf.edit().putBoolean("boot_op", false).commit();
		broadcast(boot);
		assertNull(shadowOf(app).getNextStartedService());

		install("com.example.added", "Added", 0);
		// Robolectric registers manifest receivers without their data scheme: package intents go in directly
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
		// The receiver reads the label from the package manager and stores the new app as unlocked
		// (status 2).
		Program added = db.query("com.example.added");
		assertEquals("Added", added.getName());
		assertEquals(2, added.getStatus());
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.added")));
		// Removing the package deletes its row, so the query returns null.
		assertNull(db.query("com.example.added"));
	}

	@Test
	public void jokesParseIntoDatabaseAndMd5Equality() {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			longText.append("0123456789");
		}
		// The second joke's text is 200 characters (twenty copies of ten digits) and is not
		// stored, which leaves One and Three.
		String xml = "<jokes><joke><id>1</id><title>One</title><text>short one</text></joke>"
				+ "<joke><id>2</id><title>Two</title><text>" + longText + "</text> </joke>"
				+ "<joke><id>3</id><title>Three</title><text>short three</text></joke></jokes>";
		// domParse writes the parsed jokes to the database. queryAll with no argument reads them
		// back in _id order.
		JokeXmlOpUtil.domParse(new ByteArrayInputStream(xml.getBytes()), app);
		assertEquals(2, db.queryAll().size());
		assertEquals("One", db.queryAll().get(0).getTitle());
		assertEquals("short three", db.queryAll().get(1).getContent());
		// getJoke finds an entry by id in the stream, including the long one left out of the
		// database.
		assertEquals("Two", JokeXmlOpUtil.getJoke("2", new ByteArrayInputStream(xml.getBytes()), app).getTitle());

		// Leading and trailing spaces are ignored by the comparison, while one differing digit
		// makes it fail.
		assertTrue(MD5EncodeUtil.equal(" 123456", "123456 "));
		assertFalse(MD5EncodeUtil.equal("123456", "123457"));
	}
}
