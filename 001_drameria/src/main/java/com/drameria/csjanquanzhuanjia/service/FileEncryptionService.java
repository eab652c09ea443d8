/*
 * Encrypts files in the background, one request per service start. Each start intent supplies
 * input and output paths, and a pool thread passes them to FileLockerUtil.encryOption. Each
 * outcome, or a rejection when the pool is saturated, becomes a message for a main-thread Handler.
 * The Handler numbers the outcome, appends it as HTML to the static buffer ensb, and updates a
 * single progress notification. On destroy the pool is shut down and the notification is switched
 * to a done icon showing the total.
 */
package com.drameria.csjanquanzhuanjia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.ProgressActivity;
import com.drameria.csjanquanzhuanjia.security.FileLockerUtil;
import com.drameria.csjanquanzhuanjia.util.Logger;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileEncryptionService extends Service {

	private ExecutorService threadPool = null;
	BlockingQueue<Runnable> workQueue = null;
	/**
	 * Public static HTML log of outcomes, replaced by an empty buffer in each onCreate.
	 */
	public static StringBuffer ensb = null;
	private Notification notification;
	private NotificationManager manager;
	/**
	 * Static and never reset, so the count carries over when the service is created again within
	 * the same process.
	 */
	private static int m_totalCount = 0;
	/**
	 * Id 0, distinct from the decryption service's id 1, so the two progress notifications do not
	 * replace each other.
	 */
	protected static final int NOTIFICATION_ID = 0;
	private SharedPreferences spf;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		// Up to 5 tasks run on core threads, the next 100 wait in the queue, and only then do
		// extra threads start, up to 50. Anything beyond that is handed to
		// FileRejectedExecutionHandler.
		workQueue = new ArrayBlockingQueue<Runnable>(100);
		ensb = new StringBuffer();
		threadPool = new ThreadPoolExecutor(5, 50, 60L, TimeUnit.SECONDS,
				workQueue, new FileRejectedExecutionHandler());
		notification = new Notification(android.R.drawable.stat_sys_download,
				getString(R.string.mystr_1379669670216),
				System.currentTimeMillis());
		notification.icon = android.R.drawable.stat_sys_download;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.notifiction_progress_item);
		notification.contentView.setTextViewText(R.id.task_title,
				getString(R.string.mystr_1379669675467));
		notification.contentView.setTextViewText(R.id.total_count,
				getString(R.string.mystr_1379669676451));
		// The notification's tap action opens ProgressActivity.
		Intent intent = new Intent(this, ProgressActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notification.contentIntent = pendingIntent;
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		// Queued encryptions still finish after shutdown(); only new submissions are refused.
		threadPool.shutdown();
		
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.contentView.setTextViewText(R.id.task_title,
				getString(R.string.mystr_1379669675467));
		notification.contentView.setTextViewText(R.id.total_count,
				getString(R.string.mystr_1379669649995) + m_totalCount
						+ getString(R.string.mystr_1379669674047));
		manager.notify(NOTIFICATION_ID, notification);
		
		super.onDestroy();
	}

	private class FileRejectedExecutionHandler implements
			RejectedExecutionHandler {
		/**
		 * Safe to cast only because EncryptionThread is the sole task type submitted here.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// No room for this file: it is logged as failed, like a file that cannot be read.
			handler.sendMessage(handler.obtainMessage(0, getString(R.string.mystr_1379669662783)
					+ ((EncryptionThread) r).fileInputPath + getString(R.string.mystr_1379669655460)));
		}
	}

	/**
	 * A request is queued only when both "fileInputPath" and "fileOutPath" are non-blank;
	 * otherwise nothing happens and nothing is reported.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
			String input = intent.getStringExtra("fileInputPath");
			String out = intent.getStringExtra("fileOutPath");
			Logger.i("en get :" + input + "       " + out);
			if (input != null && !input.trim().equals("")) {
				if (out != null && !out.trim().equals("")) {
					threadPool.execute(new EncryptionThread(input, out));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Bound to the creating thread's looper, so pool threads never touch ensb, the counter or the
	 * notification directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_totalCount++;
			// For example, the fifth outcome is appended as "<p><span style=...>5></span>"
			// followed by the message.
			ensb.append("<p><span style=\"color:#FF0000;\">").append(m_totalCount).append("></span>").append(msg.obj.toString()).append("</p>");
			notification.contentView.setTextViewText(R.id.task_title,getString(R.string.mystr_1379669675467));
			notification.contentView.setTextViewText(R.id.total_count,getString(R.string.mystr_1379669649995)+ m_totalCount+ getString(R.string.mystr_1379669674047));
			manager.notify(NOTIFICATION_ID, notification);
		}
	};

	private class EncryptionThread implements Runnable {
		private String fileInputPath;
		private String fileOutPath;

		public EncryptionThread(String fileInputPath, String fileOutPath) {
			this.fileInputPath = fileInputPath;
			this.fileOutPath = fileOutPath;
		}

		@Override
		public void run() {
			Logger.i("en run:" + fileInputPath);
			// The catch block writes the exception text into this message, but the failure branch
			// below overwrites it with the standard failure line.
			Message msg = handler.obtainMessage();
			boolean isOption = false;
			try {
				isOption = FileLockerUtil.encryOption(fileInputPath, fileOutPath);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
				isOption = false;
			}
			if(isOption) {
				msg.obj = getString(R.string.mystr_1379669662783)
						+ fileInputPath + getString(R.string.mystr_1379669680714)
						+ fileOutPath;
				// The original plain file is removed only after success and only if
				// "auto_delete_original_file" is set; a delete that fails is ignored.
				boolean isDel = spf.getBoolean("auto_delete_original_file", false);
				if(isDel) {
					try {
						File f = new File(fileInputPath);
						f.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				msg.obj = getString(R.string.mystr_1379669662783)
						+ fileInputPath + getString(R.string.mystr_1379669655460);
			}
			handler.sendMessage(msg);
		}
	}
}
