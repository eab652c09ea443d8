/*
 * Shows one scanned app's details and lets the user block or unblock its network access, uninstall
 * it, or view its ad and permission pages. The AdProgram comes from the "app" intent extra and
 * drives the icon, name and HTML pages. Blocking runs through opAd: the Api rules are changed and
 * applied on a worker thread, and the result is posted back to opRsHandler, which updates the
 * status label and button on the main thread. onCreate also reads the app's stored flags from
 * Api.getApps to set the first label.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.AdProgram;
import com.drameria.csjanquanzhuanjia.util.AdListManagerUtils;
import com.drameria.csjanquanzhuanjia.util.AdPermissionlListManagerUtil;
import com.drameria.csjanquanzhuanjia.util.Api;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.drameria.csjanquanzhuanjia.util.UncaughtExceptionHandler;
import com.mobclick.android.MobclickAgent;

import java.io.DataOutputStream;

public class AdDetailActivity extends Activity implements View.OnClickListener {
	ImageView back;
	Button appUninstall, appStopAd, adListBtn;
	Button permissionBtn;
	WebView webView;
	private ImageView current_icon;
	private TextView current_appname, app_status;
	AdProgram program = null;
	private SharedPreferences spf;
	private boolean status;

	/**
	 * Codes for the what field of messages that opAd's worker thread sends to opRsHandler; any
	 * other code is ignored.
	 */
	static final int OP_SUCCESS = 1;
	static final int OP_FAILED = 0;

	/**
	 * Runs on the main thread, so views can be changed here after the worker thread finishes;
	 * msg.obj carries the new blocked state as the text "true" or "false".
	 */
	final Handler opRsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OP_SUCCESS:
				// Local that shadows the status field; its value comes only from msg.obj and stays
				// false if msg.obj cannot be read as a String.
				boolean status = false;
				try {
					status = Boolean.parseBoolean((String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();

				}
				if (status) {
					app_status.setText(getString(R.string.mystr_1379669663001));
					appStopAd
							.setText(getString(R.string.mystr_1379669653055));
				} else {
					app_status.setText(getString(R.string.mystr_1379669677872));
					appStopAd
							.setText(getString(R.string.mystr_1379669663439));
				}
				Toast.makeText(AdDetailActivity.this, app_status.getText(),
						Toast.LENGTH_LONG).show();
				break;

			case OP_FAILED:
				Toast.makeText(
						AdDetailActivity.this,
						getString(R.string.mystr_1379669671204),
						Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}

	};

	LinearLayout progressLayout;

	/***
	 * 禁止广告权限
	 */
	private void opAd() {
		// Api.assertBinaries and Api.setEnabled run on the calling main thread. If Api.isEnabled
		// then returns false, no thread starts and no message is sent, so the screen stays as it
		// was.
		Api.assertBinaries(this, true);
		Api.setEnabled(this, true);

		if (Api.isEnabled(this)) {
			new Thread() {
				public void run() {
					status = false;
					// Only the first entry whose package matches the program is toggled, with the
					// wifi and mobile flags flipped together. The mobile flag after the flip
					// becomes the reported state; with no match, status stays false.
					for (Api.DroidApp app : Api.applications) {
						try {
							if (app.appinfo != null
									&& app.appinfo.packageName.equals(program.getProcessName())) {
								app.selected_3g = !app.selected_3g;
								app.selected_wifi = !app.selected_wifi;
								status = app.selected_3g;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Rules are saved before they are applied. An exception in either call leaves
					// rsBoolean false, which leads to OP_FAILED.
					boolean rsBoolean = false;

					Message msg = new Message();
					try {
						Api.saveRules(AdDetailActivity.this);
						rsBoolean = Api.applySavedIptablesRules(
								AdDetailActivity.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					msg.obj = String.valueOf(status);
					if (rsBoolean) {
						msg.what = OP_SUCCESS;
					} else {
						msg.what = OP_FAILED;
					}
					opRsHandler.sendMessage(msg);
				};
			}.start();

		}
	}

	/**
	 * Called from onCreate after progressLayout is assigned, which the page callbacks below depend
	 * on.
	 */
	private void websSetting(WebView wengine) {
		wengine.setHorizontalScrollBarEnabled(false);
		wengine.setHorizontalScrollbarOverlay(false);
		wengine.setVerticalScrollBarEnabled(true);
		wengine.setVerticalScrollbarOverlay(true);

		WebSettings webSettings = wengine.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存

		wengine.setBackgroundColor(0);

		wengine.setWebViewClient(new WebViewClient() {

			// The three page callbacks toggle progressLayout: it is shown when a page starts and
			// hidden when it finishes or fails.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressLayout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {

				// Returning true tells the WebView the host handled the URL; since nothing else is
				// done, tapped links leave the current page in place.
				return true;
			}
		});

		// 设置下载
		wengine.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// Downloads are handed to another app through an ACTION_VIEW intent for the URL
				// instead of being fetched here.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.adlist_btn:
			// Both tab buttons clear the view and load HTML built from the current program against
			// the same base URL, so relative links in the generated pages resolve the same way.
			webView.clearView();
			webView.loadDataWithBaseURL("http://203.0.113.10:8080/",
					AdListManagerUtils.getAdListHtml(program), "text/html",
					"utf-8", "");
			break;
		case R.id.quanxian_btn:
			webView.clearView();
			webView.loadDataWithBaseURL("http://203.0.113.10:8080/",
			AdPermissionlListManagerUtil.getPermissionlListHtml(program), "text/html",
					"utf-8", "");
			break;
		case R.id.app_uninstall:
			Uri packageURI1 = Uri
					.parse("package:" + program.getProcessName());
			Intent intentuninstall = new Intent(Intent.ACTION_DELETE,
					packageURI1);
			startActivity(intentuninstall);
			break;
		case R.id.app_stop_ad:

			// Preferences are read again on every click, so a change made elsewhere takes effect
			// without reopening this screen.
			spf = PreferenceManager.getDefaultSharedPreferences(this);

			// If openad_save_success is false and online_value is true, the JifenManagerDialog
			// prompt is shown and the block toggle is not offered.
			if (!spf.getBoolean("openad_save_success", false)
					&& spf.getBoolean("online_value", false)) {

				JifenManagerDialog jifenManagerDialog = new JifenManagerDialog(
						this);
				jifenManagerDialog
						.openAdVip(getString(R.string.mystr_1379669662455));

			} else {

				Toast.makeText(this,
						getString(R.string.mystr_1379669680932),
						Toast.LENGTH_LONG).show();
				LayoutInflater inflater = LayoutInflater.from(this);
				View adview = inflater
						.inflate(R.layout.jfdialog_tips, null);
				TextView zhanshi = (TextView) adview
						.findViewById(R.id.dianjoy_tip_text);
				zhanshi.setText(getString(R.string.mystr_1379669681807)
						+ program.getName() + getString(R.string.mystr_1379669652509));
				// Only the positive button reaches opAd; the neutral button just closes the
				// dialog.
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(getString(R.string.mystr_1379669668466))
						.setView(adview)
						.setPositiveButton(getString(R.string.mystr_1379669663985),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										opAd();
									}
								})
						.setNeutralButton(getString(R.string.mystr_1379669662128),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_detail);

		current_icon = (ImageView) findViewById(R.id.current_icon);
		current_appname = (TextView) findViewById(R.id.current_appname);
		app_status = (TextView) findViewById(R.id.app_status);
		Intent intent = getIntent();
		// The caller must put an AdProgram under "app", as AdOneKeyScanActivity does. A missing
		// extra or a null icon makes the lines below throw.
		program = (AdProgram) intent.getSerializableExtra("app");

		current_icon.setImageBitmap(BitmapFactory.decodeByteArray(
				program.getIcon(), 0, program.getIcon().length));

		current_appname.setText(program.getName());

		back = (ImageView) findViewById(R.id.back);
		appUninstall = (Button) findViewById(R.id.app_uninstall);
		appStopAd = (Button) findViewById(R.id.app_stop_ad);

		back.setOnClickListener(this);
		appUninstall.setOnClickListener(this);
		appStopAd.setOnClickListener(this);

		UncaughtExceptionHandler unexpectedException = new UncaughtExceptionHandler(
				this);

		unexpectedException.sendData();

		findViewById(R.id.adlist_btn).setOnClickListener(this);
		findViewById(R.id.quanxian_btn).setOnClickListener(this);
		progressLayout = (LinearLayout) this.findViewById(R.id.progressLayout);
		webView = (WebView) this.findViewById(R.id.webView);
		websSetting(webView);

		webView.loadDataWithBaseURL("http://203.0.113.10:8080/",
				AdListManagerUtils.getAdListHtml(program), "text/html", "utf-8",
				"");
		
		// Either stored flag being set counts as blocked. If no entry matches, the layout's
		// default texts stay.
		for (Api.DroidApp app : Api.getApps(this)) {
			try {
				if (app.appinfo != null
						&& app.appinfo.packageName.equals(program.getProcessName())) {
					if (app.selected_wifi || app.selected_3g) {
						app_status.setText(getString(R.string.mystr_1379669663001));
						appStopAd
								.setText(getString(R.string.mystr_1379669679074));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 错误统计
		 */
		MobclickAgent.onError(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Writes the command and then exit to su's standard input, and waits for the shell to end.
	 * Returns false only when something threw; the shell's exit code from waitFor is not checked.
	 */
	public boolean rootCommand(String command) {
		Process process = null;
		DataOutputStream os = null;
		boolean status = true;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			status = false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// This inner catch also absorbs the error when exec threw and process is still
				// null.
				process.destroy();
			} catch (Exception e) {
			}
		}
		return status;
	}

}
