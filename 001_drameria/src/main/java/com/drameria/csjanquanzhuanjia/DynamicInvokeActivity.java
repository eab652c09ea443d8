/*
 * Unpacks a zip archive bundled as a raw resource into the app's private "dex" directory, then
 * loads a class from the extracted "Dynamic.apk" with a DexClassLoader. It calls that class's
 * getBaiduBanner(Context) by reflection and places the returned View into the adview layout.
 * onCreate must run first so that CACHE_BASE_DIR is set and the archive is extracted; LoadAd then
 * runs on every resume and on each button tap.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drameria.anyappprotect.R;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DynamicInvokeActivity extends Activity {
	/**
	 * Stays empty until onCreate sets it, and LoadAd and copyCacheData expect it to end with "/".
	 */
	String CACHE_BASE_DIR = "";
	/**
	 * This size serves as both the read buffer and the output buffer.
	 */
	public static final int BUFFER_SIZE = 48 * 1024;
	private LinearLayout adView;

	/**
	 * 从原始资源中的压缩包解压文件到指定目录
	 *
	 * @param context 用于读取原始资源
	 * @param path 解压目标目录
	 */
	private static void copyCacheData(Context context, String path) {
		System.out.println("解压路径===》" + path);
		// These are declared outside the try block so that the finally block can close them even
		// when opening the resource fails.
		ZipInputStream zipInputStream = null;
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(R.raw.datacache);
			zipInputStream = new ZipInputStream(new BufferedInputStream(in));
			ZipEntry zipEntry = null;
			// 读写缓冲区
			byte buffer[] = new byte[BUFFER_SIZE];
			int count = 0;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {// 不断向内部写文件
				// Each entry has its own try, so a failure on one entry is only logged and
				// extraction continues with the next.
				try {
					if (zipEntry.isDirectory()) {
						File f = new File(path + File.separator
								+ zipEntry.getName());
						f.mkdirs();
					} else {
						// No separator is added here, so this relies on path ending with "/". A
						// parent directory exists only if its directory entry came earlier in the
						// archive.
						String fileName = path + zipEntry.getName();
						FileOutputStream outputStream = new FileOutputStream(
								fileName);
						BufferedOutputStream bos = new BufferedOutputStream(
								outputStream, BUFFER_SIZE);
						// read returns -1 at the end of the current entry, not at the end of the
						// whole archive.
						while ((count = zipInputStream.read(buffer, 0,
								BUFFER_SIZE)) != -1) {
							bos.write(buffer, 0, count);// 直接写到内部存储器
						}
						bos.flush();
						bos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 加载广告的逻辑====百度,动态加载百度广告
	 */
	void LoadAd() {
		String path = this.CACHE_BASE_DIR;
		File dexFile = new File(path + "Dynamic.apk");
		System.out.println("动态加载路径=====>" + dexFile.getAbsolutePath());
		if (dexFile.exists()) {// 如果存在,就动态加载
			// Optimized output goes into the same directory. The activity's loader is the parent,
			// so classes it already has resolve there first.
			DexClassLoader cl = new DexClassLoader(path + "Dynamic.apk", path,
					null, getClassLoader());
			try {

				// 类名须与动态包中的完整类路径一致
				Class libProviderClazz = cl
						.loadClass("com.drameria.dynamic.CustomDynamicClass");
				Toast.makeText(this, libProviderClazz.getName(),
						Toast.LENGTH_LONG).show();

				// The loaded class needs a public no-argument constructor, and getMethod finds
				// only a public getBaiduBanner that takes a Context.
				Object instance = libProviderClazz.getConstructor()
						.newInstance();
				Method method = libProviderClazz.getMethod("getBaiduBanner",
						Context.class);
				method.setAccessible(true);
				View bannerView = (View) method.invoke(instance,
						getApplicationContext());
				// A null result leaves whatever adView already shows.
				if (bannerView != null) {
					Toast.makeText(this, "动态加载百度广告调用成功.....",
							Toast.LENGTH_LONG).show();
					adView.removeAllViews();
					adView.addView(bannerView);
				} else {
					Toast.makeText(this, "动态加载百度广告失败........",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			System.out.println("不存在====》" + dexFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		CACHE_BASE_DIR = getDir("dex", 0).getAbsolutePath() + "/";
		// Every onCreate extracts again and overwrites the earlier files, on the main thread.
		copyCacheData(this, CACHE_BASE_DIR);
		adView = (LinearLayout) findViewById(R.id.adview);
		findViewById(R.id.testBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadAd();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume; each load replaces the banner in adView.
		LoadAd();
	}
}
