/*
 * Builds and sends the two intents the lock needs: one starts MonitorService, and one opens
 * LoginActivity for a given package.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.Context;
import android.content.Intent;

import com.drameria.csjanquanzhuanjia.LoginActivity;
import com.drameria.csjanquanzhuanjia.service.MonitorService;

/**
 * 启动服务和界面的 Intent。
 */
public class IntentManagerUtil {

	/**
	 * 启动程序监控服务
	 */
	public static void startMonitorService(Context context) {
		Intent intentService = new Intent(context, MonitorService.class);
		intentService.setAction("com.wanghao.applock.service.MonitorService");
		context.startService(intentService);
	}

	/**
	 * 为加锁程序 pkg 打开密码验证界面（新任务）
	 */
	public static void startValidateActivity(Context context, String msg, String pkg) {
		Intent intent = new Intent(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-activity context such as a
		// service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// LoginActivity reads this extra to learn which package it is unlocking. With the extra
		// present, a correct login just finishes instead of opening the main screen.
		intent.putExtra(LoginActivity.EXTRA_PACKAGE, pkg);
		context.startActivity(intent);
	}
}
