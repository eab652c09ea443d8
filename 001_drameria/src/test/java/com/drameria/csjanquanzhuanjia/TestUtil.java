package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;

import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the tests: waiting on the app's worker threads, a fresh database a test, packages and list rows. */
public final class TestUtil {
	private TestUtil() {
	}

	/** Runs the main looper until the condition holds (the app's workers post back to it). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** DataBaseUtil is a process-wide singleton; each Robolectric test has its own files. */
	public static void resetDatabase() throws Exception {
		Field f = DataBaseUtil.class.getDeclaredField("instanse");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** An installed package with the given label and ApplicationInfo flags. */
	public static PackageInfo pkg(String name, String label, int flags) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = name;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = name;
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		return pi;
	}

	/** The package names of the programs that a list shows, in its order. */
	public static List<String> names(ListAdapter ad) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			out.add(((Program) ad.getItem(i)).getProcessName());
		}
		return out;
	}
}
