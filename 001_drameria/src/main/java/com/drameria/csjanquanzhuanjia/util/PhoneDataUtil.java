/*
 * Collects device figures for display: storage sizes from StatFs, RAM from /proc/meminfo and
 * ActivityManager, CPU load and details from /proc/stat and /proc/cpuinfo, and screen metrics.
 * getMemory, getInternalMemory, getExternalMemory and getCpu package results as PhoneDataInfo.
 * getCpuInfo and getDisplayMetrics return lists of maps keyed phone_info_name and
 * phone_info_value, each list starting with a header row whose value is empty. The constructor
 * looks up ActivityManager, and getAvailableMemory looks it up again if it is null.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.drameria.anyappprotect.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneDataUtil {
	private Context context = null;
	ActivityManager activityManager = null;

	public PhoneDataUtil(Context context) {
		this.context = context;
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Free blocks times block size gives bytes, and two divisions by 1024 give MiB. For example,
	 * 262144 blocks of 4096 bytes give 1073741824 bytes, which is 1024 MiB. Integer division drops
	 * any fraction.
	 */
	public long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (availableBlocks * blockSize / 1024 / 1024);
	}

	private long getAvailableMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		if (activityManager == null)
			activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Available RAM in bytes; getMemory scales it to MiB.
		return mi.availMem;
	}

	public long getTotalExternalMemorySize() {
		// Returns 0 when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return (totalBlocks * blockSize / 1024 / 1024);
		}
		return 0;
	}

	public long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return (totalBlocks * blockSize / 1024 / 1024);
	}

	private long getTotalMemory() {
		String file_meminfo = "/proc/meminfo";
		String stmp = null;
		long num = 0;
		try {
			FileReader fileReader = new FileReader(file_meminfo);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			// Only the first line is read: "MemTotal: 2048000 kB" splits on whitespace into
			// MemTotal:, 2048000 and kB, so arr[1] * 1024 gives 2048000 KiB, which is 2097152000
			// bytes. An IOException leaves 0.
			stmp = bufferedReader.readLine();
			String[] arr = stmp.split("\\s+");
			// first line is MemTotal in kB
			num = Integer.valueOf(arr[1]).intValue() * 1024L;
			bufferedReader.close();
			fileReader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return num;
	}

	public long getAvailableExternalMemorySize() {
		// Returns 0 when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return (availableBlocks * blockSize / 1024 / 1024);
		}
		return 0;
	}

    /**
     * Samples the aggregate cpu line of /proc/stat twice, 500 ms apart, and blocks the calling
     * thread for that time. The rate is the busy fraction of the ticks that elapsed between the
     * samples.
     */
    public PhoneDataInfo getCpu() {
		PhoneDataInfo info = new PhoneDataInfo();
		String file_stat = "/proc/stat";
		String stmp = null;
		String[] arr = null;
		long[] total_arr = new long[2];
		long[] idle_arr = new long[2];
		try {
			for (int i = 0; i < 2; i++) {
				FileReader fileReader = new FileReader(file_stat);
				BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
				stmp = bufferedReader.readLine();
				arr = stmp.split("\\s+");
				long a = Long.valueOf(arr[1]).longValue();
				long b = Long.valueOf(arr[2]).longValue();
				long c = Long.valueOf(arr[3]).longValue();
				long d = Long.valueOf(arr[4]).longValue();
				long e = Long.valueOf(arr[5]).longValue();
				long f = Long.valueOf(arr[6]).longValue();
				long g = Long.valueOf(arr[7]).longValue();

				// Sums the first seven counters after the label; arr[4] is idle time. If the
				// totals rise by 200 and idle rises by 150, the rate is 1 - 150/200 = 0.25.
				total_arr[i] = a + b + c + d + e + f + g;
				idle_arr[i] = d;
				bufferedReader.close();
				fileReader.close();
				if (i == 0)
					Thread.sleep(500);
			}
			float total2 = (float) (total_arr[1] - total_arr[0]);
			float idle2 = (float) (idle_arr[1] - idle_arr[0]);
			float rate = 1f - (idle2 / total2);
			info.setTotalData(100);
			info.setRateData(rate);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return info;
	}

	public List<Map<String, String>> getCpuInfo() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone_info_name", context.getString(R.string.mystr_1379669665187));
		map.put("phone_info_value", "");
		list.add(map);

		String file_cpuinfo = "/proc/cpuinfo";
		String stmp = null;
		String[] arr = null;
		try {
			FileReader fileReader = new FileReader(file_cpuinfo);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			while ((stmp = bufferedReader.readLine()) != null) {
				// Splits on every colon, so only lines with exactly one colon count. Keys are
				// trimmed and lowercased, so "processor : 0" adds a row with value 0. Each
				// matching line adds its own row, so a multi-core device gives one processor row
				// per core.
				arr = stmp.trim().split(":");
				if (arr == null || arr.length != 2)
					continue;
				if (arr[0].trim().toLowerCase().equals("processor")) {
					map = new HashMap<String, String>();
					map.put("phone_info_name", "处理器");
					map.put("phone_info_value", arr[1].trim());
					list.add(map);
				} else if (arr[0].trim().toLowerCase().equals("bogomips")) {
					map = new HashMap<String, String>();
					map.put("phone_info_name", "BogoMIPS");
					map.put("phone_info_value", arr[1].trim());
					list.add(map);
				} else if (arr[0].trim().toLowerCase().equals("serial")) {
					map = new HashMap<String, String>();
					map.put("phone_info_name", "CPU序列号");
					map.put("phone_info_value", arr[1].trim());
					list.add(map);
				}
			}
			bufferedReader.close();
			fileReader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public List<Map<String, String>> getDisplayMetrics() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
		int screenHeight = dm.heightPixels;
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		map.put("phone_info_name", "分辨率");
		map.put("phone_info_value", "");
		list.add(map);
		map = new HashMap<String, String>();
		map.put("phone_info_name", "宽度X高度(W x H)");
		map.put("phone_info_value", "" + screenWidth + " X " + screenHeight);
		list.add(map);
		map = new HashMap<String, String>();
		map.put("phone_info_name", "密度");
		map.put("phone_info_value", "" + density);
		list.add(map);
		map = new HashMap<String, String>();
		map.put("phone_info_name", "DIP(X/Y)");
		map.put("phone_info_value", "" + xdpi + "/" + ydpi);
		list.add(map);
		return list;
	}

	public PhoneDataInfo getExternalMemory() {
		PhoneDataInfo info = new PhoneDataInfo();
		long extavailc = getAvailableExternalMemorySize();
		long exttotalc = getTotalExternalMemorySize();
		info.setTotalData(exttotalc);
		info.setAvailData(extavailc);
		info.setUsedData(exttotalc - extavailc);
		// The rate is used divided by total: with 8000 MiB total and 2000 available, it is
		// 6000/8000 = 0.75.
		float rate = ((exttotalc - extavailc)) * 1f / exttotalc;
		info.setRateData(rate);
		return info;
	}

	public PhoneDataInfo getInternalMemory() {
		PhoneDataInfo info = new PhoneDataInfo();
		long intavailc = getAvailableInternalMemorySize();
		long inttotalc = getTotalInternalMemorySize();
		info.setTotalData(inttotalc);
		info.setAvailData(intavailc);
		info.setUsedData(inttotalc - intavailc);
		float rate = (inttotalc - intavailc) * 1f / inttotalc;
		info.setRateData(rate);
		return info;
	}

	public PhoneDataInfo getMemory() {
		PhoneDataInfo info = new PhoneDataInfo();
		// Both values are cut to whole MiB before the subtraction, so used and rate come from the
		// rounded figures.
		long mTotal = getTotalMemory() / (1024 * 1024);
		long mFree = getAvailableMemory() / (1024 * 1024);
		info.setTotalData(mTotal);
		info.setAvailData(mFree);
		info.setUsedData(mTotal - mFree);
		float rate = (mTotal - mFree) * 1f / mTotal;
		info.setRateData(rate);
		return info;
	}

}
