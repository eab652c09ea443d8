/*
 * Menu screen that routes each of four taps. Back closes it, help opens HelpActivity with
 * "witchHelp" set to 0, feedback opens UMFeedbackService's screen, and log opens ProgressActivity.
 * The ad banner is added only after setContentView, because showAd wraps the inflated page.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.feedback.UMFeedbackService;

/**
 * 更多：帮助、意见反馈、加密日志
 */
public class MoreMainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.more_help).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_log).setOnClickListener(this);

		AdManagerUtil.showAd(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.more_help:
			Intent help = new Intent(this, HelpActivity.class);
			help.putExtra("witchHelp", 0);
			startActivity(help);
			break;
		case R.id.more_feedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.more_log:
			startActivity(new Intent(this, ProgressActivity.class));
			break;
		default:
			break;
		}
	}
}
