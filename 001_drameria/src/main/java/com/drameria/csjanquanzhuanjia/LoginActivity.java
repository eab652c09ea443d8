/*
 * Checks the typed password against the stored one, then either releases a locked app or opens the
 * main screen. onCreate wires the two tappable views, and onClick routes to login or to
 * FindPasswordActivity. login reads the password saved under "self_password", the same key
 * PasswordModifyActivity writes. When the activity is launched with EXTRA_PACKAGE, a correct
 * password tells MonitorService that package is validated instead of opening MainActivity.
 * MobclickAgent gets paired onResume and onPause calls.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.service.MonitorService;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.ConstantUtil;
import com.drameria.csjanquanzhuanjia.util.MD5EncodeUtil;
import com.mobclick.android.MobclickAgent;

/**
 * 密码验证界面。由加锁程序打开时（带 EXTRA_PACKAGE）验证通过后放行该程序，否则进入主界面。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/** 待验证的加锁程序包名 */
	public static final String EXTRA_PACKAGE = "validate_package";
	private EditText passwordEdit = null;
	private SharedPreferences spf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run after setContentView, because showAd rewraps the already inflated page; the
		// findViewById calls below still work because the views stay in the window.
		AdManagerUtil.showAd(this); // 显示广告
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.find_password_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login();
			break;
		case R.id.find_password_text:
			Intent intent = new Intent(this, FindPasswordActivity.class);
			intent.putExtra("activityFrom", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void login() {
		String input = passwordEdit.getText().toString();
		// Only this emptiness test trims the text. The untrimmed input is what gets passed to
		// MD5EncodeUtil.equal.
		if (input.trim().length() == 0) {
			Toast.makeText(this, getString(R.string.login_password_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// Falls back to a string resource while no password has been saved yet.
		String password = spf.getString("self_password", getString(R.string.mystr_1379669668139));
		if (!MD5EncodeUtil.equal(input, password)) {
			Toast.makeText(this, getString(R.string.login_password_wrong), Toast.LENGTH_SHORT).show();
			return;
		}
		String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
		if (!TextUtils.isEmpty(pkg)) {
			// 标记为已验证：切换程序前不再询问；不是每次验证时，程序退出前都不再询问
			MonitorService.setValidatedStr(pkg);
			// With per-time validation off, the package also goes into the validated list; this
			// step is skipped when getValidatedList returns null.
			if (!ConstantUtil.system.isValidateEveryTime() && MonitorService.getValidatedList() != null) {
				MonitorService.getValidatedList().add(pkg);
			}
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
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
