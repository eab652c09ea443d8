package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Shared by the tests: waiting on the app's worker threads, and a fresh database a test. */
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
}
