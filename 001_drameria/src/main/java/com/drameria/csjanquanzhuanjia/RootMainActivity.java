/*
 * Serves as a hub for root-based tools and shows whether root access is available. onCreate wires
 * the title icons, the start button and four tool entries to onClick. onClick starts the matching
 * screen, and the start button may show a points dialog instead. A worker thread runs "echo test"
 * as root and sets the status text by the result.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.Api;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;

public class RootMainActivity extends Activity implements OnClickListener {

	/**
	 * 检测ROOT权限
	 */
	boolean isRoot = false;
	Button rootBtn = null;

	private TextView rootStatus;
	
	private SharedPreferences spf;

	@Override
	public void onClick(View v) {
		// Stays null for title_back and for any id not listed, so no screen is started for those.
		Intent intent = null;
		switch (v.getId()) {
		// 返回上页面
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			intent = new Intent(this, HelpActivity.class); // 帮助
			intent.putExtra("witchHelp", 7);
			break;
		case R.id.start_btn:
			// 获取打开root成功的信息
			spf = PreferenceManager.getDefaultSharedPreferences(this);
			// The dialog is shown only when all three hold: no root, no saved
			// "openroot_save_success", and "online_value" true. For example, false, false and true
			// show the dialog and return early; with "online_value" false the code goes on to
			// RootStepActivity.
			if (!isRoot && !spf.getBoolean("openroot_save_success", false) && spf.getBoolean("online_value", false)) {
				// 弹出root积分管理对话框
				new JifenManagerDialog(this).openRoot(getString(R.string.mystr_1379669662455));
				return;
			}
			intent = new Intent(this, RootStepActivity.class);
			intent.putExtra("witchHelp", 6);
			break;
		case R.id.linearLayout_1:
			intent = new Intent();
			intent.setClass(this, RootAppUninstallManagerActivity.class);
			break;
		case R.id.linearLayout_2:
			intent = new Intent();
			intent.setClass(this, ProcessManagerActivity.class);
			break;
		case R.id.linearLayout_3:
			intent = new Intent();
			intent.setClass(this, CacheClearActivity.class);
			break;
		case R.id.linearLayout_4:
			intent = new Intent();
			intent.setClass(this, AdOneKeyScanActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.root_main);
		
		// 返回
		findViewById(R.id.title_back).setOnClickListener(this);
		rootBtn = (Button) findViewById(R.id.start_btn);
		rootBtn.setOnClickListener(this);
		// 帮助按钮
		findViewById(R.id.title_home).setOnClickListener(this);
		
		// 程序卸载
		findViewById(R.id.linearLayout_1).setOnClickListener(this);
		// 进程管理
		findViewById(R.id.linearLayout_2).setOnClickListener(this);
		// 缓存清理
		findViewById(R.id.linearLayout_3).setOnClickListener(this);
		// 广告扫描
		findViewById(R.id.linearLayout_4).setOnClickListener(this);

		rootStatus = (TextView) findViewById(R.id.root_status);
		new Thread() {
			public void run() {
				StringBuilder sb = new StringBuilder();
				// -1 is kept when runScriptAsRoot throws, so an exception falls through to the
				// output checks on whatever text was collected.
				int exitcode = -1;
				try {
					exitcode = Api.runScriptAsRoot(RootMainActivity.this,
							"echo test", sb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String output = sb.toString();
				// An exit code of 0 alone counts as rooted, whatever the output says.
				if (exitcode == 0) {
					// root权限已经获取
					runOnUiThread(new Runnable() {
						public void run() {
							rootStatus.setText(getString(R.string.mystr_1379669658739));
							isRoot = true;
						}
					});
				} else if (output.trim().contains("not allowed to su")
						|| output.toLowerCase().contains("permission denied")) {
					// root权限被拒绝
					runOnUiThread(new Runnable() {
						public void run() {
							rootStatus.setText(getString(R.string.mystr_1379669653711));
						}
					});
				} else {
					// root权限未获取
					runOnUiThread(new Runnable() {
						public void run() {
							rootStatus.setText(getString(R.string.mystr_1379669679730));
						}
					});
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
