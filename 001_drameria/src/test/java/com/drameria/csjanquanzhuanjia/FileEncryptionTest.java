/*
 * Runs the encryption and decryption services end to end on a temporary file and checks four
 * things: the output bytes, the static log buffer each service writes to, the page
 * ProgressActivity builds from those buffers, and the failure line decryption logs for bad input.
 * The run helper starts a service through an explicit intent as an outside caller would. It then
 * idles the main looper until that service's buffer is non-empty. The tests therefore depend on
 * the buffers' state between runs: the round-trip test nulls both first, and the failure test
 * reuses whatever the buffers already hold.
 */
package com.drameria.csjanquanzhuanjia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.service.FileDecryptionService;
import com.drameria.csjanquanzhuanjia.service.FileEncryptionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Issue 6: the file encryption and decryption services, their logs and ProgressActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileEncryptionTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Starts the service as a caller outside the app does (an explicit intent that the manifest
	 * resolves, exported) with the two extras, and waits until its log has one more line.
	 */
	private void run(Class<? extends Service> service, File in, File out) throws Exception {
		Intent intent = new Intent().setClassName("com.drameria.anyappprotect", service.getName())
				.putExtra("fileInputPath", in.getPath()).putExtra("fileOutPath", out.getPath());
		// This asserts the manifest entry is exported. If no service resolves, resolveService
		// returns null and this line throws instead of failing the assertion.
		assertTrue(ctx.getPackageManager().resolveService(intent, 0).serviceInfo.exported);
		// startCommand(0, 1) passes flags 0 and startId 1. The service may finish its work on
		// another thread, which is why the wait follows.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		// The buffer is picked only after the service has been created and started, because the
		// round-trip test sets both fields to null beforehand.
		final StringBuffer log = service == FileEncryptionService.class ? FileEncryptionService.ensb
				: FileDecryptionService.desb;
		TestUtil.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only "non-empty" is tested. A buffer that already holds text from an earlier run
				// ends the wait at once.
				return log.length() > 0;
			}
		});
	}

	private static String web(ProgressActivity activity) {
		// This returns the HTML that the page last passed to loadDataWithBaseURL, which is how
		// ProgressActivity shows a log.
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void encryptThenDecryptRestoresTheFileAndLogsIt() throws Exception {
		// With both buffers null, ProgressActivity must show its empty-state text for encryption,
		// and after the button for decryption.
		FileEncryptionService.ensb = null;
		FileDecryptionService.desb = null;
		ProgressActivity empty = Robolectric.buildActivity(ProgressActivity.class).setup().get();
		assertEquals(ctx.getString(R.string.mystr_1379669676888), web(empty));
		// The decryption button switches the page to the decryption log, whose empty text is a
		// different string.
		empty.findViewById(R.id.decryption_btn).performClick();
		assertEquals(ctx.getString(R.string.mystr_1379669666062), web(empty));

		File dir = Files.createTempDirectory("enc").toFile();
		File plain = new File(dir, "a.txt");
		File locked = new File(dir, "a.lock");
		File back = new File(dir, "b.txt");
		// The buffer is 10000 bytes of a repeating non-constant pattern: i * 31 is cut to a byte,
		// so i = 9 gives 279 - 256 = 23. This makes the "ciphertext differs" check meaningful.
		byte[] bytes = new byte[10000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31);
		}
		Files.write(plain.toPath(), bytes);

		run(FileEncryptionService.class, plain, locked);
		String enLog = FileEncryptionService.ensb.toString();
		assertTrue(enLog, enLog.contains(ctx.getString(R.string.mystr_1379669662783) + plain.getPath()
				+ ctx.getString(R.string.mystr_1379669680714) + locked.getPath()));
		byte[] encrypted = Files.readAllBytes(locked.toPath());
		// The encrypted file must differ from the input, and encryption must leave the input file
		// in place.
		assertFalse(Arrays.equals(bytes, encrypted));
		assertTrue(plain.exists());

		run(FileDecryptionService.class, locked, back);
		// Decrypting the locked file into a third path must restore the original bytes exactly.
		assertArrayEquals(bytes, Files.readAllBytes(back.toPath()));
		String deLog = FileDecryptionService.desb.toString();
		assertTrue(deLog, deLog.contains(ctx.getString(R.string.mystr_1379669662783)
				+ locked.getPath() + ctx.getString(R.string.mystr_1379669651962) + back.getPath()));

		ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
		// A freshly built ProgressActivity shows the encryption buffer verbatim. The decryption
		// button then shows the decryption buffer verbatim.
		assertEquals(enLog, web(progress));
		progress.findViewById(R.id.decryption_btn).performClick();
		assertEquals(deLog, web(progress));
	}

	@Test
	public void decryptingAPlainOrMissingFileLogsAFailure() throws Exception {
		File dir = Files.createTempDirectory("dec").toFile();
		File plain = new File(dir, "plain.txt");
		Files.write(plain.toPath(), "not encrypted, just text".getBytes("UTF-8"));
		File missing = new File(dir, "missing.lock");
		for (File in : new File[] { plain, missing }) {
			// Both inputs decrypt to the same output path. The check is only on the log, which
			// must hold the input path followed by the failure suffix.
			File out = new File(dir, "out.txt");
			run(FileDecryptionService.class, in, out);
			String line = ctx.getString(R.string.mystr_1379669662783) + in.getPath()
					+ ctx.getString(R.string.mystr_1379669669450);
			assertTrue(FileDecryptionService.desb.toString(), FileDecryptionService.desb.toString().contains(line));
		}
	}
}
