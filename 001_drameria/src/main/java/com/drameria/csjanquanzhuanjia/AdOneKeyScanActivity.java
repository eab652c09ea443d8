/*
 * Scans the installed apps for ads and lists the results.
 * AdAppManagerUtil.getInstalledApplications is started with the handler, which receives one
 * message per app. For each message the handler updates the progress views, puts the app at the
 * front of propgramList and counts apps with ads. When the count reaches the total, it sorts the
 * list and swaps the progress panel for the results panel. Tapping a row opens AdDetailActivity
 * for that app. Re-scan resets the list and counters before starting the scan again.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.AdProgram;
import com.drameria.csjanquanzhuanjia.util.AdAppListAdapter;
import com.drameria.csjanquanzhuanjia.util.AdAppManagerUtil;
import com.drameria.csjanquanzhuanjia.util.AdComparatorProgram;
import com.drameria.csjanquanzhuanjia.util.Api;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.drameria.csjanquanzhuanjia.util.UncaughtExceptionHandler;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdOneKeyScanActivity extends Activity implements View.OnClickListener {
	TextView total_app_count, current_appname, ad_count;
	private TextView total_app_count1;
	ImageView current_icon;
	ListView listView;
	AdAppListAdapter adapter = null;

	Button reScamBtn;
	private FrameLayout runningLayout;
	private LinearLayout testRsLayout;
	/**
	 * Progress counter shown as finishedCount/total; it starts at 1 and re-scan resets it to 1.
	 */
	int finishedCount = 1;
	Handler handler = null;

	Button fankui_btn;

	int haveAdCount = 0;

	/**
	 * Filled by the handler, shown by the adapter, and read by position in the item click
	 * listener.
	 */
	List<AdProgram> propgramList = new ArrayList<AdProgram>();

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fankui_btn:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.re_scam_btn:
			// 重新扫描
			propgramList.removeAll(propgramList);
			adapter.notifyDataSetChanged();
			finishedCount = 1;
			haveAdCount = 0;
			runningLayout.setVisibility(View.VISIBLE);
			testRsLayout.setVisibility(View.GONE);
			AdAppManagerUtil.getInstalledApplications(this, handler,
					current_appname, current_icon, total_app_count1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_onekeyscam);
		MobclickAgent.updateOnlineConfig(this);
		UncaughtExceptionHandler unexpectedException = new UncaughtExceptionHandler(
				this);
		unexpectedException.sendData();

		current_icon = (ImageView) findViewById(R.id.currentapp_icon);
		current_appname = (TextView) findViewById(R.id.current_appname);
		total_app_count = (TextView) findViewById(R.id.total_app_count);
		total_app_count1 = (TextView) findViewById(R.id.total_app_count1);
		ad_count = (TextView) findViewById(R.id.ad_count);
		listView = (ListView) findViewById(R.id.listView);
		// adapter is still null at this point. The real adapter is set after the scan starts,
		// which is why the handler checks it for null on each message.
		listView.setAdapter(adapter);

		reScamBtn = (Button) findViewById(R.id.re_scam_btn);
		reScamBtn.setOnClickListener(this);
		runningLayout = (FrameLayout) this.findViewById(R.id.running_layout);
		testRsLayout = (LinearLayout) this.findViewById(R.id.test_rs_layout);

		fankui_btn = (Button) this.findViewById(R.id.fankui_btn);
		fankui_btn.setOnClickListener(this);
		this.findViewById(R.id.back).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AdOneKeyScanActivity.this,
						AdDetailActivity.class);
				// Passes the AdProgram at the clicked position; AdDetailActivity reads it back
				// from the "app" extra.
				intent.putExtra("app", propgramList.get(position));
				startActivity(intent);

			}
		});

		// msg.obj is the scanned AdProgram, and msg.what is the total app count, used as the
		// denominator of the progress text.
		handler = new Handler() {
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);

				AdProgram program = (AdProgram) msg.obj;

				current_icon.setImageBitmap(BitmapFactory.decodeByteArray(
						program.getIcon(), 0, program.getIcon().length));

				current_appname.setText(program.getName());

				finishedCount++;
				// The counter is incremented, then capped at the total so it never exceeds it. For
				// example, with a total of 5 and finishedCount 5, the increment gives 6 and the
				// cap brings it back to 5.
				finishedCount = msg.what >= finishedCount ? finishedCount
						: msg.what;

				total_app_count1.setText(finishedCount + "/" + msg.what);

				// New results go to the front until the final sort.
				propgramList.add(0, program);

				if (program.isHaveAd()) {
					haveAdCount++;
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				// The scan counts as complete once the counter equals the total. The list is then
				// sorted with AdComparatorProgram, the summary texts are filled in, and the header
				// goes back to the default icon.
				if (msg.what == finishedCount) {
					// 全部显示
					Collections.sort(propgramList, new AdComparatorProgram());
					adapter.notifyDataSetChanged();
					runningLayout.setVisibility(View.GONE);
					testRsLayout.setVisibility(View.VISIBLE);

					total_app_count.setText(getString(R.string.mystr_1379669662237)
							+ msg.what + getString(R.string.mystr_1379669659613) + finishedCount
							+ getString(R.string.mystr_1379669671095));
					ad_count.setText(getString(R.string.mystr_1379669681369)
							+ haveAdCount + getString(R.string.mystr_1379669658629));

					current_icon.setImageResource(R.drawable.icon);
					current_appname.setText(getString(R.string.mystr_1379669673827));

				}
			}

		};

		AdAppManagerUtil.getInstalledApplications(this, handler,
				current_appname, current_icon, total_app_count1);

		adapter = new AdAppListAdapter(this, propgramList);
		listView.setAdapter(adapter);

		new Thread() {
			public void run() {

				// 预先加载应用列表
				Api.getApps(AdOneKeyScanActivity.this);
			}
		}.start();

		new JifenManagerDialog(this).removeAdTips();
		MobclickAgent.onError(this);

		// 通知
		UMFeedbackService.enableNewReplyNotification(this,
				NotificationType.AlertDialog);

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

}
