/*
 * Records crashes while installed as the process-wide default handler. On an uncaught exception it
 * writes the stack trace to a file in the app's files directory, replacing any earlier report, and
 * then passes the exception to the handler it replaced. On a later run, sendData reads that file,
 * reports its text through MobclickAgent and deletes it.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.Context;

import com.mobclick.android.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 崩溃记录：未捕获异常的堆栈先写入应用目录的文件，再交给原来的处理器；sendData() 把记录发给统计并删除
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String CRASH_FILE = "crash_report.txt";
	private Context ctx;
	private Thread.UncaughtExceptionHandler previous;

	/**
	 * Installs itself as the default handler. When the current default is already one of these,
	 * its previous handler is taken, so opening several screens does not chain them.
	 */
	public UncaughtExceptionHandler(Context context) {
		// Falls back to the given context when it has no application context, so the files
		// directory can still be reached.
		ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof UncaughtExceptionHandler) {
			previous = ((UncaughtExceptionHandler) current).previous;
		} else {
			previous = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintStream ps = null;
		try {
			// FileOutputStream without append overwrites the previous report. Writing in UTF-8
			// matches how sendData decodes the file.
			ps = new PrintStream(new FileOutputStream(new File(ctx.getFilesDir(), CRASH_FILE)), true, "UTF-8");
			ex.printStackTrace(ps);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
		// Passing the exception on afterwards keeps the replaced handler's crash behaviour once
		// the file has been written.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}

	/**
	 * 发送上次保存的崩溃记录，发送后删除文件
	 */
	public void sendData() {
		File f = new File(ctx.getFilesDir(), CRASH_FILE);
		if (!f.exists()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			MobclickAgent.reportError(ctx, bos.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			// The file is deleted in finally, so a report that failed to send is dropped rather
			// than retried.
			f.delete();
		}
	}
}
