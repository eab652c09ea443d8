/*
 * Settings screen with two switch bars stored in the default SharedPreferences under "boot_op" and
 * "validate_every_time", each true when unset. onCreate binds the views and the editor, and each
 * onResume reloads both checkboxes and repaints their switch images. Tapping a bar flips its
 * checkbox, repaints it and commits at once. The validate flag is also copied into
 * ConstantUtil.system each time its image is painted.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.ConstantUtil;
import com.mobclick.android.MobclickAgent;

public class SystemSettingActivity extends Activity implements View.OnClickListener{
	private CheckBox bootOpChx = null,checkOpChx = null;
	private TextView bootOpText = null,checkOpText = null;
	private RelativeLayout bootOpBar = null,checkOpBar = null;
	private ProgressBar progressBar;
	private Button saveBtn = null;
	private SharedPreferences spf = null;
	private SharedPreferences.Editor editor = null;
	
	/**
	 * Runs on every resume, so values written elsewhere show up when the screen returns.
	 */
	private void init() {
		checkOpChx.setChecked(spf.getBoolean("validate_every_time", true));
		bootOpChx.setChecked(spf.getBoolean("boot_op", true));
		setBootOpTextBackground();
		setCheckOpTextBackground();
	}
	private void setBootOpTextBackground() {
		if (bootOpChx.isChecked()) {
			bootOpText.setBackgroundResource(R.drawable.button_switch_on);
		} else {
			bootOpText.setBackgroundResource(R.drawable.button_switch_off);
		}
	}
	private void setCheckOpTextBackground() {
		if (checkOpChx.isChecked()) {
			checkOpText.setBackgroundResource(R.drawable.button_switch_on);
		} else {
			checkOpText.setBackgroundResource(R.drawable.button_switch_off);
		}
		// Called from both init and onClick, so ConstantUtil.system follows the checkbox after
		// every load and every toggle.
		ConstantUtil.system.setValidateEveryTime(checkOpChx.isChecked());
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.boot_op_bar:
			// The bar receives the click, so the checkbox is flipped in code and then saved.
			bootOpChx.setChecked(bootOpChx.isChecked()?false:true);
			setBootOpTextBackground();
			editor.putBoolean("boot_op", bootOpChx.isChecked());
			// commit writes synchronously, so the choice persists without the save button.
			editor.commit();
			break;
		case R.id.check_op_bar:
			checkOpChx.setChecked(checkOpChx.isChecked()?false:true);
			setCheckOpTextBackground();
			editor.putBoolean("validate_every_time", checkOpChx.isChecked());
			editor.commit();
			break;
		case R.id.save_btn:
			// The save button only shows a toast; the settings were already committed on each
			// toggle.
			Toast.makeText(this, getString(R.string.mystr_1379669652727), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_setting);
		bootOpBar = (RelativeLayout) findViewById(R.id.boot_op_bar);
		checkOpBar = (RelativeLayout) findViewById(R.id.check_op_bar);
		bootOpBar.setOnClickListener(this);
		checkOpBar.setOnClickListener(this);
		bootOpChx = (CheckBox) findViewById(R.id.boot_op_checkbox);
		checkOpChx = (CheckBox) findViewById(R.id.check_op_checkbox);
		bootOpText = (TextView) findViewById(R.id.boot_op_text);
		checkOpText = (TextView) findViewById(R.id.check_op_text);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		progressBar.setIndeterminate(false);
		
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is created here and reused for every commit in onClick.
		editor = spf.edit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent.onPause here pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		init();
	}
}
