/*
 * Turns running processes and installed packages into Program records. The running-app methods go
 * through runningProcesses, packagesOf and toProgram, which skip this app's own processes and
 * packages that cannot be resolved. The installed-app method filters by typeOf. Both paths use
 * fill for the name, PNG icon, type and size.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import com.drameria.csjanquanzhuanjia.entity.Program;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 正在运行的程序和已安装程序的信息
 */
public class AppManagerUntil {
	private Context ctx;
	private PackageManager pm;
	private ActivityManager am;

	public AppManagerUntil(Context context) {
		ctx = context;
		pm = context.getPackageManager();
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private List<ActivityManager.RunningAppProcessInfo> runningProcesses() {
		// getRunningAppProcesses can return null; substituting an empty list lets every caller
		// loop without a check.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) {
			list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		}
		return list;
	}

	/**
	 * 正在运行的进程所含的包名
	 */
	public List<String> getRunningApplications() {
		List<String> names = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo info : runningProcesses()) {
			if (info.pkgList != null) {
				// A package running in several processes is added once per process, so the list
				// may hold duplicates.
				names.addAll(Arrays.asList(info.pkgList));
			}
		}
		return names;
	}

	/**
	 * 正在运行的程序（不含本程序），每个进程一个 Program
	 */
	public List<Program> getRunningProgram() {
		List<Program> list = new ArrayList<Program>();
		// Produces one Program per process, so an app with two processes appears twice.
		for (ActivityManager.RunningAppProcessInfo info : runningProcesses()) {
			Program p = toProgram(info);
			if (p != null) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * 包含该包名的正在运行的程序，没有时返回 null。只为匹配的进程生成 Program
	 */
	public Program getProgramFromRunning(String pkg) {
		for (ActivityManager.RunningAppProcessInfo info : runningProcesses()) {
			if (Arrays.asList(packagesOf(info)).contains(pkg)) {
				Program p = toProgram(info);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** 进程所含的包名，没有时用进程名 */
	private static String[] packagesOf(ActivityManager.RunningAppProcessInfo info) {
		// A process with no package list falls back to its process name, such as
		// "com.example:remote", which is not a package name and then fails the lookup in
		// toProgram.
		return info.pkgList != null && info.pkgList.length > 0 ? info.pkgList : new String[] { info.processName };
	}

	/** 进程的 Program；本程序的进程或找不到的程序返回 null */
	private Program toProgram(ActivityManager.RunningAppProcessInfo info) {
		String[] pkgs = packagesOf(info);
		String pkg = pkgs[0];
		// Any process that includes this app's package is left out, even if it lists other
		// packages first.
		if (pkg == null || Arrays.asList(pkgs).contains(ctx.getPackageName())) {
			return null;
		}
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		Program p = new Program();
		p.setAppPackageList(pkgs);
		p.setProcessName(pkg);
		fill(p, ai);
		return p;
	}

	/**
	 * 已安装的某类程序：1 用户程序，2 系统程序
	 */
	public List<Program> getProgramListByAppType(int type) {
		List<Program> list = new ArrayList<Program>();
		for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
			// Types other than 1 or 2 match nothing and give an empty list.
			if (typeOf(ai) != type) {
				continue;
			}
			Program p = new Program();
			fill(p, ai);
			p.setProcessName(ai.packageName);
			p.setAppPackageList(new String[] { ai.packageName });
			list.add(p);
		}
		return list;
	}

	/** 名称、图标、类型、大小 */
	private void fill(Program p, ApplicationInfo ai) {
		p.setName(ai.loadLabel(pm).toString());
		p.setIcon(toPng(ai.loadIcon(pm)));
		p.setAppType(typeOf(ai));
		// The size is that of the apk file at sourceDir only; a missing file reports length 0.
		long size = ai.sourceDir != null ? new File(ai.sourceDir).length() : 0;
		p.setAppSize(Formatter.formatFileSize(ctx, size));
	}

	/** 1 用户程序，2 系统程序（FLAG_SYSTEM） */
	static int typeOf(ApplicationInfo ai) {
		// Updated system apps keep FLAG_SYSTEM, so they also count as 2.
		return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 2 : 1;
	}

	/** 任意 Drawable 画到 Bitmap 上再转成 PNG 字节 */
	static byte[] toPng(Drawable d) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		toBitmap(d).compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}

	/** 任意 Drawable（位图、矢量、自适应图标）画到 Bitmap 上；没有固有大小时用 60x60 */
	public static Bitmap toBitmap(Drawable d) {
		// Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get 60x60; a
		// 48x48 icon stays 48x48.
		int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 60;
		int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 60;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// draw paints into the drawable's bounds, so they must match the bitmap, or the image is
		// clipped or left blank.
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bmp;
	}
}
