/*
 * Drives DynamicInvokeActivity under Robolectric through its start and one button click. It then
 * checks that the app's private "dex" directory holds a Dynamic.apk that opens as a zip and
 * carries a non-empty classes.dex entry. The test passes as long as both load attempts return
 * without an exception escaping the activity and the extracted file is in place afterwards.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drameria.anyappprotect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

/** Issue 8: DynamicInvokeActivity extracts Dynamic.apk and tries to load it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicInvokeTest {
	@Test
	public void extractsDynamicApkAndSurvivesLoading() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), DynamicInvokeActivity.class);
		// setup() runs onResume, which calls LoadAd; the button loads again.
		DynamicInvokeActivity a = Robolectric.buildActivity(DynamicInvokeActivity.class, start).setup().get();
		// This click runs the load a second time after the one from setup, so the file checked
		// below has been through both rounds.
		a.findViewById(R.id.testBtn).performClick();

		File apk = new File(a.getDir("dex", 0), "Dynamic.apk");
		assertTrue(apk.isFile());
		ZipFile zip = new ZipFile(apk);
		try {
			assertNotNull(zip.getEntry("classes.dex"));
			// ZipEntry.getSize returns -1 when the size is unknown, so "> 0" rejects that as well
			// as an empty entry.
			assertTrue(zip.getEntry("classes.dex").getSize() > 0);
		} finally {
			zip.close();
		}
	}
}
