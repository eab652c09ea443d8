/*
 * Stores per-app 3G and WiFi network bans as uid lists in a private "firewall" preferences file,
 * and turns them into iptables rules run through su. getApps loads installed apps with their saved
 * flags into the static applications array. The UI toggles those flags, saveRules writes them
 * back, and applySavedIptablesRules rebuilds the chain from what was saved. Rules therefore change
 * only after saveRules, and saveRules sees only the flags from the latest getApps result.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 网络防火墙：通过 su 运行 iptables，按应用 uid 禁止 3G / WiFi 联网
 */
public class Api {
	private static final String PREFS_NAME = "firewall";
	private static final String PREF_3G_UIDS = "uids_3g";
	private static final String PREF_WIFI_UIDS = "uids_wifi";
	private static final String PREF_ENABLED = "enabled";
	private static final String CHAIN = "drameria";
	/**
	 * Interface names ending in "+" are iptables wildcards, so "wlan+" matches wlan0, wlan1 and so
	 * on.
	 */
	private static final String[] ITFS_3G = { "rmnet+", "pdp+", "ppp+", "uwbr+", "wimax+", "vsnet+", "ccmni+" };
	private static final String[] ITFS_WIFI = { "wlan+", "eth+", "tiwlan+" };

	/** 最近一次 getApps 的结果 */
	public static DroidApp[] applications = null;

	/**
	 * One installed app, plus whether its uid is blocked on 3G and on WiFi.
	 */
	public static final class DroidApp {
		public ApplicationInfo appinfo;
		public boolean selected_3g;
		public boolean selected_wifi;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static Set<Integer> readUids(Context ctx, String key) {
		Set<Integer> uids = new HashSet<Integer>();
		// Lists are stored like "10023|10045". Empty pieces and non-numbers are skipped, so a
		// missing key gives an empty set.
		for (String s : prefs(ctx).getString(key, "").split("\\|")) {
			try {
				if (s.length() > 0) {
					uids.add(Integer.parseInt(s));
				}
			} catch (NumberFormatException e) {
			}
		}
		return uids;
	}

	/**
	 * 已安装的应用及其保存的禁网标记
	 */
	public static DroidApp[] getApps(Context ctx) {
		Set<Integer> uids3g = readUids(ctx, PREF_3G_UIDS);
		Set<Integer> uidsWifi = readUids(ctx, PREF_WIFI_UIDS);
		List<ApplicationInfo> installed = ctx.getPackageManager().getInstalledApplications(0);
		DroidApp[] apps = new DroidApp[installed.size()];
		for (int i = 0; i < apps.length; i++) {
			DroidApp app = new DroidApp();
			app.appinfo = installed.get(i);
			// Apps that share a uid all show the same flags, because bans are kept per uid, not
			// per package.
			app.selected_3g = uids3g.contains(app.appinfo.uid);
			app.selected_wifi = uidsWifi.contains(app.appinfo.uid);
			apps[i] = app;
		}
		applications = apps;
		return apps;
	}

	/**
	 * 保存 applications 中被标记的 uid
	 */
	public static void saveRules(Context ctx) {
		StringBuilder uids3g = new StringBuilder();
		StringBuilder uidsWifi = new StringBuilder();
		// Without a prior getApps, both lists are saved empty, which clears every ban.
		if (applications != null) {
			for (DroidApp app : applications) {
				if (app.appinfo == null) {
					continue;
				}
				if (app.selected_3g) {
					if (uids3g.length() > 0) uids3g.append('|');
					uids3g.append(app.appinfo.uid);
				}
				if (app.selected_wifi) {
					if (uidsWifi.length() > 0) uidsWifi.append('|');
					uidsWifi.append(app.appinfo.uid);
				}
			}
		}
		prefs(ctx).edit().putString(PREF_3G_UIDS, uids3g.toString())
				.putString(PREF_WIFI_UIDS, uidsWifi.toString()).commit();
	}

	/**
	 * 按保存的 uid 生成并执行 iptables 规则，脚本退出码为 0 时返回 true
	 */
	public static boolean applySavedIptablesRules(final Context ctx, boolean showErrors) {
		StringBuilder script = new StringBuilder();
		// Creates the chain if needed (hiding the error if it exists), empties it, then deletes
		// and re-adds the OUTPUT jump so repeated runs do not stack jumps. A failed flush or add
		// ends the script with code 1.
		script.append("iptables -N ").append(CHAIN).append(" 2>/dev/null\n");
		script.append("iptables -F ").append(CHAIN).append(" || exit 1\n");
		script.append("iptables -D OUTPUT -j ").append(CHAIN).append(" 2>/dev/null\n");
		script.append("iptables -A OUTPUT -j ").append(CHAIN).append(" || exit 1\n");
		// Adds one REJECT rule per uid and interface: two 3G uids and one WiFi uid give 2 × 7 + 1
		// × 3 = 17 rules. With no uids, the chain stays empty and nothing is blocked.
		appendRules(script, readUids(ctx, PREF_3G_UIDS), ITFS_3G);
		appendRules(script, readUids(ctx, PREF_WIFI_UIDS), ITFS_WIFI);
		final StringBuilder out = new StringBuilder();
		int code = runScriptAsRoot(ctx, script.toString(), out);
		if (code != 0 && showErrors) {
			// 可能在工作线程中调用，提示放到主线程
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(ctx, "防火墙规则应用失败（" + out.toString().trim() + "）", Toast.LENGTH_LONG).show();
				}
			});
		}
		return code == 0;
	}

	private static void appendRules(StringBuilder script, Set<Integer> uids, String[] itfs) {
		for (Integer uid : uids) {
			for (String itf : itfs) {
				script.append("iptables -A ").append(CHAIN).append(" -o ").append(itf)
						.append(" -m owner --uid-owner ").append(uid).append(" -j REJECT || exit 1\n");
			}
		}
	}

	/**
	 * 以 root 身份（PATH 中的 su）执行脚本，输出写入 out，返回退出码
	 */
	public static int runScriptAsRoot(Context ctx, String script, StringBuilder out) {
		Process process = null;
		try {
			// stderr is merged into stdout, so out also holds error text. If su cannot start, the
			// IOException message is appended and -1 is returned.
			process = new ProcessBuilder("su").redirectErrorStream(true).start();
			OutputStream os = process.getOutputStream();
			// The trailing exit and the closed stdin let the shell finish, so the read loop below
			// reaches end of stream before waitFor.
			os.write((script + "\nexit\n").getBytes("UTF-8"));
			os.flush();
			os.close();
			InputStream in = process.getInputStream();
			byte[] buf = new byte[1024];
			int len;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			out.append(bos.toString("UTF-8"));
			return process.waitFor();
		} catch (IOException e) {
			out.append(e.getMessage());
			return -1;
		} catch (InterruptedException e) {
			out.append(e.getMessage());
			return -1;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}

	/**
	 * PATH 中是否有可执行的 iptables
	 */
	public static boolean assertBinaries(Context ctx, boolean showErrors) {
		String path = System.getenv("PATH");
		if (path != null) {
			for (String dir : path.split(":")) {
				File f = new File(dir, "iptables");
				// Empty PATH entries are skipped, and the first executable iptables found ends the
				// search.
				if (dir.length() > 0 && f.isFile() && f.canExecute()) {
					return true;
				}
			}
		}
		if (showErrors) {
			// This toast is shown directly, unlike the one in applySavedIptablesRules, so this
			// path is meant for the main thread.
			Toast.makeText(ctx, "没有找到 iptables，无法使用防火墙功能", Toast.LENGTH_LONG).show();
		}
		return false;
	}

	public static void setEnabled(Context ctx, boolean enabled) {
		// Only stores the flag; nothing here applies or removes rules when it changes.
		prefs(ctx).edit().putBoolean(PREF_ENABLED, enabled).commit();
	}

	public static boolean isEnabled(Context ctx) {
		return prefs(ctx).getBoolean(PREF_ENABLED, false);
	}
}
