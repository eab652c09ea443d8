/*
 * Robolectric tests for the ad scanner and the ad detail screen. The first test installs fake
 * packages whose activity class names belong to ad libraries and waits until the scan list holds
 * every installed package. It then checks the order by ad count, the summary texts, the detail
 * page, the permission page and the uninstall intent. The second test drives the stop-ad button
 * through its confirmation dialog and reads the file named by IPTABLES_LOG after each run. It
 * checks that the app's uid is rejected, that unblocking flushes the chain, and that a failed
 * write ends in the failure toast.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.AdProgram;
import com.drameria.csjanquanzhuanjia.util.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Issue 4: the ad scan of installed packages, the detail pages, blocking an app through su/iptables. */
@RunWith(RobolectricTestRunner.class)
public class AdScanTest {
	/**
	 * The environment variable must be set, because new File with a null path throws. Each check
	 * deletes this file first, so only the rules from that run are read.
	 */
	private final File log = new File(System.getenv("IPTABLES_LOG"));
	private ShadowPackageManager spm;

	@Before
	public void setUp() {
		// Clears Api's static application list, so nothing loaded by an earlier test is reused.
		Api.applications = null;
		spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	private static BitmapDrawable icon() {
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
	}

	private void install(String pkg, int uid, String permission, String... activities) {
		// The label passed in is the last dotted segment of the package name, for example twoads
		// for com.example.twoads. The detail page is later checked for that text.
		PackageInfo pi = TestUtil.pkg(pkg, pkg.substring(pkg.lastIndexOf('.') + 1), 0);
		// A fixed uid per package lets the rule text be checked for that exact number, for example
		// 10103 for oneads.
		pi.applicationInfo.uid = uid;
		pi.activities = new ActivityInfo[activities.length];
		for (int i = 0; i < activities.length; i++) {
			pi.activities[i] = new ActivityInfo();
			// The scan classifies packages by these activity names. twoads carries two ad-library
			// names plus one activity of its own.
			pi.activities[i].name = activities[i];
			pi.activities[i].packageName = pkg;
			pi.activities[i].applicationInfo = pi.applicationInfo;
		}
		if (permission != null) {
			pi.requestedPermissions = new String[] { permission };
		}
		// no icon of its own: the default icon is adaptive, not a BitmapDrawable
		spm.installPackage(pi);
	}

	@Test
	public void scanListsAppsByAdCountAndOpensTheirDetails() throws Exception {
		// A permission group and a permission with local labels let the permission view be checked
		// for the group name, the label and the description.
		PermissionGroupInfo group = new PermissionGroupInfo();
		group.name = "com.example.group.NET";
		group.nonLocalizedLabel = "网络";
		spm.addPermissionGroupInfo(group);
		PermissionInfo perm = new PermissionInfo();
		perm.name = "com.example.permission.PUSH";
		perm.group = group.name;
		perm.nonLocalizedLabel = "推送";
		perm.nonLocalizedDescription = "接收推送消息";
		spm.addPermissionInfo(perm);
		install("com.example.twoads", 10101, perm.name, "com.google.ads.AdActivity",
				"com.example.twoads.Main", "net.youmi.android.AdBrowser");
		install("com.example.noads", 10102, null, "com.example.noads.Main");
		install("com.example.oneads", 10103, null, "com.baidu.mobads.AppActivity");
		install("com.example.plain", 10104, null);
		// Counted after the four installs, so the total also includes any packages Robolectric
		// already had.
		final int total = RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(0).size();

		final AdOneKeyScanActivity scan = Robolectric.buildActivity(AdOneKeyScanActivity.class).setup().get();
		// Polls because the adapter is still filling after setup returns.
		TestUtil.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return scan.adapter.getCount() == total;
			}
		});
		String[] order = { "com.example.twoads", "com.example.oneads" };
		for (int i = 0; i < total; i++) {
			AdProgram p = (AdProgram) scan.adapter.getItem(i);
			// Expected sort: twoads (2 ads) first, oneads (1) second, and every other package 0.
			// The order among zero-ad packages is not checked.
			int ads = i == 0 ? 2 : i == 1 ? 1 : 0;
			assertEquals(p.getProcessName(), ads, p.getAdList().size());
			assertEquals(ads > 0, p.isHaveAd());
			if (i < 2) {
				assertEquals(order[i], p.getProcessName());
			}
		}
		// The total appears twice between resource strings. The ad line expects 2, the number of
		// packages that have any ad, not the 3 ad activities found.
		assertEquals(scan.getString(R.string.mystr_1379669662237) + total + scan.getString(R.string.mystr_1379669659613)
				+ total + scan.getString(R.string.mystr_1379669671095), scan.total_app_count.getText().toString());
		assertEquals(scan.getString(R.string.mystr_1379669681369) + 2 + scan.getString(R.string.mystr_1379669658629),
				scan.ad_count.getText().toString());

		ListView list = (ListView) scan.findViewById(R.id.listView);
		// Item 0 is twoads, so its detail screen is built from the intent that this click started.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(scan).getNextStartedActivity();
		assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());

		AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The page must name the app and the ad networks its two ad activities belong to.
		assertTrue(page, page.contains("twoads") && page.contains("AdMob") && page.contains("有米"));
		// The permissions button reloads the same WebView with the requested permission's group,
		// label and description.
		detail.findViewById(R.id.quanxian_btn).performClick();
		page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("网络") && page.contains("推送") && page.contains("接收推送消息"));
		// Uninstalling is handed to the system as ACTION_DELETE with a package: URI.
		detail.findViewById(R.id.app_uninstall).performClick();
		intent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:com.example.twoads", intent.getDataString());
	}

	@Test
	public void stopAdBlocksAndUnblocksTheAppsUidThroughSu() throws Exception {
		install("com.example.oneads", 10103, null, "com.baidu.mobads.AppActivity");
		AdProgram program = new AdProgram();
		program.setName("oneads");
		program.setProcessName("com.example.oneads");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
		program.setIcon(png.toByteArray());
		// Here the detail screen gets its app from the "app" extra, so the name, package and icon
		// are set by hand.
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("app", program);
		final String blocked = RuntimeEnvironment.getApplication().getString(R.string.mystr_1379669663001);
		final String unblocked = RuntimeEnvironment.getApplication().getString(R.string.mystr_1379669677872);
		AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
		assertTrue(Api.assertBinaries(detail, false));

		log.delete();
		stopAd(detail, blocked);
		String rules = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// The uid is rejected on both rmnet+ and wlan+ output interfaces.
		assertTrue(rules, rules.contains("-o rmnet+ -m owner --uid-owner 10103 -j REJECT"));
		assertTrue(rules, rules.contains("-o wlan+ -m owner --uid-owner 10103 -j REJECT"));
		// A new screen reads the saved uids back (Api.getApps) and shows the app blocked.
		Api.applications = null;
		AdDetailActivity again = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
		assertEquals(blocked, ((TextView) again.findViewById(R.id.app_status)).getText().toString());

		log.delete();
		stopAd(again, unblocked);
		rules = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// Unblocking flushes the drameria chain, and the new rule text carries no rule for 10103.
		assertTrue(rules, rules.contains("-F drameria"));
		assertFalse(rules, rules.contains("10103"));

		// iptables cannot write its log: the script fails and the failure toast shows.
		log.delete();
		// mkdir must succeed, or the failure path below would not be exercised. The finally block
		// removes the directory again.
		assertTrue(log.mkdir());
		try {
			stopAd(again, null);
		} finally {
			log.delete();
		}
	}

	/** Clicks "stop ad", confirms, and waits for the status text (null: for the failure toast). */
	private void stopAd(final AdDetailActivity detail, final String status) throws Exception {
		final TextView statusView = (TextView) detail.findViewById(R.id.app_status);
		final String failed = detail.getString(R.string.mystr_1379669671204);
		// Resetting the toasts stops a failure toast from an earlier call being counted.
		ShadowToast.reset();
		// Clearing the status text stops a status left by the previous run from satisfying the
		// wait straight away.
		statusView.setText("");
		detail.findViewById(R.id.app_stop_ad).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The stop action runs only after the confirmation dialog's positive button is clicked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestUtil.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return status == null ? ShadowToast.showedToast(failed) : status.equals(statusView.getText().toString());
			}
		});
	}
}
