/*
 * Provides first-run setup helpers. One opens the database to force table creation. One fills the
 * programs table with every installed application, marked unlocked. The last loads the
 * validate-every-time flag into ConstantUtil.system and stores a default password when none is
 * saved.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.Program;

/**
 * 首次使用时的初始化：数据库、程序列表、系统设置。
 */
public class InitSystemUtil {

	/**
	 * 打开数据库（建表），成功返回 true
	 */
	public static boolean initDatabase(Context context) {
		try {
			// Asking for the writable database is what runs onCreate on first use. Any failure is
			// printed and reported as false.
			DataBaseUtil.getInstanse(context).getWritableDatabase();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 把手机上所有已安装程序存入数据库：未加锁（状态 2），类型 1 用户 / 2 系统，图标为 PNG
	 */
	public static boolean initAppList(Context context) {
		PackageManager pm = context.getPackageManager();
		DataBaseUtil db = DataBaseUtil.getInstanse(context);
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			// Each app gets its own try block, so an app whose label or icon fails to load is
			// skipped alone. The method returns true whatever happens to individual apps.
			try {
				Program program = new Program();
				program.setName(app.loadLabel(pm).toString());
				program.setProcessName(app.packageName);
				program.setStatus(2);
				program.setAppType(AppManagerUntil.typeOf(app));
				program.setIcon(AppManagerUntil.toPng(app.loadIcon(pm)));
				// insert ignores packages already in the table, so a second run keeps their
				// existing lock status.
				db.insert(program);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 读取"每次验证"设置；没有口令时存入默认口令
	 */
	public static void initSystemSetting(Context context) {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		ConstantUtil.system.setValidateEveryTime(spf.getBoolean("validate_every_time", true));
		if (TextUtils.isEmpty(spf.getString("self_password", null))) {
			// An empty stored value counts as missing too, so it is replaced by the default string
			// resource. The login test signs in with that same resource.
			spf.edit().putString("self_password", context.getString(R.string.mystr_1379669668139)).commit();
		}
	}
}
