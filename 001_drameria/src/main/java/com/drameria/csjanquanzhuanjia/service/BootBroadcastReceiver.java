/*
 * Reacts to three system broadcasts. After boot, it starts the monitoring service if the boot
 * preference allows it and the app database has been set up. When a package is installed, it
 * records the app in the database with a 60×60 PNG icon, and may credit points if the app matches
 * a cached APK in a download folder on external storage. When a package is removed, it deletes
 * that app's record. All state lives in the default shared preferences and the database helper, so
 * the receiver keeps nothing between broadcasts.
 */
package com.drameria.csjanquanzhuanjia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.util.AppManagerUntil;
import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			// Auto-start defaults to on when the "boot_op" preference has never been written.
			boolean runSet = spf.getBoolean("boot_op", true);
			if(runSet) {//开机自启动
				startMonitorService(context);
			}
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			// The install is recorded only once the app database has been initialised; before that
			// only the points check below runs.
			boolean dbInit = spf.getBoolean("init_db_app", false);
			// The data string has the form "package:com.example.app", so dropping the first 8
			// characters leaves the package name.
			String appPkg = intent.getDataString().substring(8);
			PackageManager pm = context.getPackageManager();
			if(dbInit) {
				ApplicationInfo appInfo = null;
				try {
					appInfo = context.getPackageManager().getApplicationInfo(appPkg, PackageManager.GET_UNINSTALLED_PACKAGES);
					if(appInfo != null) {
						String appName = appInfo.loadLabel(pm).toString();
						Drawable appIcon = appInfo.loadIcon(pm);
						Bitmap originalBitmap = AppManagerUntil.toBitmap(appIcon);     
						// 获得图片的宽高     
						int width = originalBitmap.getWidth();     
						int height = originalBitmap.getHeight();     
						// 设置想要的大小     
						int newWidth = 60;     
						int newHeight = 60;     
						// 计算缩放比例     
						float scaleWidth = ((float) newWidth) / width;     
						float scaleHeight = ((float) newHeight) / height;     
						// 取得想要缩放的matrix参数     
						Matrix matrix = new Matrix();     
						matrix.postScale(scaleWidth, scaleHeight);     
						// 得到新的图片     
						Bitmap newBmp = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();   
                        // PNG ignores the quality argument, so the stored icon bytes are lossless.
                        newBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
						Program program = new Program();
						program.setName(appName);
						program.setProcessName(appPkg);
						program.setAppType(1);
						// Status 2 keeps the new app out of MonitorService's lock check, which
						// prompts only for status 1.
						program.setStatus(2);
						program.setIcon(baos.toByteArray());
						
						DataBaseUtil.getInstanse(context).insert(program);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {//检查是否是我要下载的程序，是的话给加积分.
				// Points are checked only when the offer-wall flag is set and the "online_value"
				// preference, which defaults to true, is on.
				boolean isFeiwoOption = JifenManagerDialog.isJifenWall && spf.getBoolean("online_value", true);
				if (isFeiwoOption) {
					String pkg = intent.getDataString().substring(8);
					// A boolean preference keyed by the package name marks an app that has already
					// earned points, so each package is rewarded at most once.
					boolean isGetted = spf.getBoolean(pkg,false);
					if (isGetted) {
						Toast.makeText(context,"对不起，已经奖励过积分了！", Toast.LENGTH_LONG).show();
					} else {
						// The installed app is identified as "package_versionName", the same form
						// getApkInfo builds from an APK file, so a match means the same package
						// and version.
						String version = pkg + "_" + pm.getPackageInfo(pkg, 0).versionName;
						File cacheDir = getFeiwoDir();
						// list() returns null when the folder is missing, which throws here; the
						// catch below swallows it and no points are given.
						if (cacheDir != null && cacheDir.list().length > 0) {
							File[] files = cacheDir.listFiles();
							for (File f : files) {
								String orgApkInfo = getApkInfo(f.getAbsolutePath(), context);
								if (orgApkInfo.equals(version)) {
									// The award falls in 40..59: Math.random()*20 lies in [0,20),
									// truncation gives 0..19, and 40 is added.
									int random = (int) (Math.random() * 20) + 40;
									Toast.makeText(context, "试用10秒钟后将获得奖励"+ random + "分", Toast.LENGTH_LONG).show();
									// The award is added to the running total under "feiwo_jifen"
									// and the package is marked as rewarded; the loop stops at the
									// first matching APK.
									random += spf.getInt("feiwo_jifen", 0);
									spf.edit().putInt("feiwo_jifen", random).commit();
									spf.edit().putBoolean(pkg, true).commit();
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String appPkg = intent.getDataString().substring(8);//去掉 "package:" 前缀
			DataBaseUtil.getInstanse(context).delete(appPkg);
		}
	}
	
	/**
	 * Starts MonitorService only after the app database is initialised, because the monitor looks
	 * each foreground app up in that database.
	 */
	private void startMonitorService(Context context) {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		boolean dbInit = spf.getBoolean("init_db_app", false);
		if(dbInit) {
			Intent intentService = new Intent(context, MonitorService.class);
			intentService.setAction("com.wanghao.applock.service.MonitorService");
			context.startService(intentService);
		}
	}
	
	/**
	 * Reads the package name and version from an APK file without installing it and returns them
	 * as "package_version". An unparseable file or any exception gives an empty string, so the
	 * caller's comparison fails.
	 */
	public String getApkInfo(String apkPath, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(apkPath, 0);
			if (pi != null) {
				return pi.packageName + "_" + pi.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the offer-wall APK download folder on external storage, or null when storage is not
	 * mounted; the returned folder may not exist.
	 */
	public File getFeiwoDir() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return new File(Environment.getExternalStorageDirectory() + "/adfeiwo/appwall/apk/");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


}
