/*
 * Entry menu that maps each clicked view to an activity. onCreate starts the monitor service,
 * wires six clickable views, runs the crash handler's sendData, calls
 * JifenManagerDialog.removeAdTips and shows an ad. onClick builds an Intent only for known ids and
 * starts it when one was built.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.IntentManagerUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.drameria.csjanquanzhuanjia.util.UncaughtExceptionHandler;

public class WelcomeActivity extends Activity implements View.OnClickListener{
	LinearLayout linearLayout_1,linearLayout_2,linearLayout_3,linearLayout_4;
	
	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		// start_btn falls through to linearLayout_1, so both open AdOneKeyScanActivity.
		case R.id.start_btn:
		case R.id.linearLayout_1:
			i = new Intent();
			i.setClass(this, AdOneKeyScanActivity.class);
			break;
		case R.id.linearLayout_2:
			i = new Intent();
			i.setClass(this, LoginActivity.class);
			break;
		// linearLayout_3 opens the same LoginActivity as linearLayout_2.
		case R.id.linearLayout_3:
			i = new Intent();
			i.setClass(this, LoginActivity.class);
			break;
		case R.id.linearLayout_4:
			i = new Intent();
			i.setClass(this, RootMainActivity.class);
			break;
		case R.id.set_btn:
			i = new Intent();
			// The extra "fromto" set to 1 goes to MoreMainActivity with the settings button
			// intent.
			i.putExtra("fromto", 1);
			i.setClass(this, MoreMainActivity.class);
			break;
		default:
			break;
		}
		// Unmatched ids leave i null, so nothing starts.
		if (i !=null) {
			this.startActivity(i);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.welcome);
		
		// Called on each onCreate, so a recreated activity calls startMonitorService again.
		IntentManagerUtil.startMonitorService(this);
		
		findViewById(R.id.linearLayout_1).setOnClickListener(this);
		findViewById(R.id.linearLayout_2).setOnClickListener(this);
		findViewById(R.id.linearLayout_3).setOnClickListener(this);
		findViewById(R.id.linearLayout_4).setOnClickListener(this);
		findViewById(R.id.set_btn).setOnClickListener(this);
		findViewById(R.id.start_btn).setOnClickListener(this);
		UncaughtExceptionHandler crashHandler = new UncaughtExceptionHandler(this);
		crashHandler.sendData();
		JifenManagerDialog jifen = new JifenManagerDialog(this);
		jifen.removeAdTips();
		
		AdManagerUtil.showAd(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
