/*
 * Gates paid features behind a points balance stored in default SharedPreferences under
 * feiwo_jifen. Each open method shows a dialog that offers an unlock button only when the balance
 * covers the feature's cost. Confirming subtracts the cost and sets that feature's boolean flag in
 * the same commit. Removing ads skips the dialog: it deducts the points and sets remove_ad at
 * once. Once remove_ad is set, later calls only switch ConstantUtil.IS_REMOVE_AD_SUCCESS back on.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.drameria.anyappprotect.R;

/**
 * 积分管理：各功能用积分开通，积分为 "feiwo_jifen"（安装积分墙应用时获得）
 */
public class JifenManagerDialog {
	/**
	 * Costs are in points, one per feature. Several features share the value 100, but each maps to
	 * its own preference flag.
	 */
	public static final int ROOT = 100;
	public static final int AD_VIP = 100;
	public static final int SYS_UNINSTALL = 100;
	public static final int SAVE_APP = 50;
	public static final int REMOVE_AD = 200;

	/** 积分墙是否已启用 */
	public static boolean isJifenWall = false;

	private Activity activity;
	private SharedPreferences spf;

	public JifenManagerDialog(Activity activity) {
		this.activity = activity;
		spf = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * 积分墙上线（推送SDK不在此处）
	 */
	public static void showDianlePush(Context context) {
		isJifenWall = true;
	}

	private int getPoints() {
		return spf.getInt("feiwo_jifen", 0);
	}

	public void openRoot(String title) {
		showOpenDialog(title, ROOT, "openroot_save_success");
	}

	public void openAdVip(String title) {
		showOpenDialog(title, AD_VIP, "openad_save_success");
	}

	public void openSysUninstall(String title) {
		showOpenDialog(title, SYS_UNINSTALL, "openuninstall_save_success");
	}

	public void openSaveAppFunction() {
		showOpenDialog(activity.getString(R.string.mystr_1379669662455), SAVE_APP, "openapp_save_success");
	}

	/**
	 * 显示开通对话框：积分足够时可扣除积分开通该功能，否则只能关闭
	 */
	private void showOpenDialog(String title, final int cost, final String flag) {
		// The balance is read once, both for the message and for deciding whether to show the
		// unlock button. For example, with 120 points, openRoot (100) and openSaveAppFunction (50)
		// offer unlocking, while a 200-point cost would not.
		final int points = getPoints();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(activity.getString(R.string.jifen_dialog_msg, cost, points));
		if (points >= cost) {
			builder.setPositiveButton(activity.getString(R.string.jifen_unlock),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The balance is read again when the button is clicked, so a change
							// made while the dialog was open is taken into account. For example,
							// 120 points minus ROOT's 100 leaves 20, committed together with the
							// flag.
							spf.edit().putInt("feiwo_jifen", getPoints() - cost)
									.putBoolean(flag, true).commit();
							Toast.makeText(activity, activity.getString(R.string.jifen_unlocked),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
		// The cancel button is always added, so a user without enough points still has a way to
		// close the dialog.
		builder.setNegativeButton(activity.getString(R.string.jifen_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 去广告：已开通时直接生效，积分足够时扣除积分开通，否则提示所需积分
	 */
	public void removeAdTips() {
		// Once bought, the stored flag stays set. This branch only restores the in-memory switch
		// and shows no toast.
		if (spf.getBoolean("remove_ad", false)) {
			ConstantUtil.IS_REMOVE_AD_SUCCESS = true;
			return;
		}
		int points = getPoints();
		if (points >= REMOVE_AD) {
			// There is no confirmation step. With 250 points this leaves 50 and turns ads off
			// immediately; with 150 it only shows the tip naming 200 and 150.
			spf.edit().putInt("feiwo_jifen", points - REMOVE_AD).putBoolean("remove_ad", true).commit();
			ConstantUtil.IS_REMOVE_AD_SUCCESS = true;
			Toast.makeText(activity, activity.getString(R.string.remove_ad_done), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.remove_ad_tips, REMOVE_AD, points),
					Toast.LENGTH_SHORT).show();
		}
	}
}
