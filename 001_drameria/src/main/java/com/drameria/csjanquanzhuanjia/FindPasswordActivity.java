/*
 * Lets the user recover a stored password by answering a stored security question. onCreate loads
 * the question from the default shared preferences and shows it read-only. When the button is
 * pressed, the typed answer is compared with the stored answer. On a match, the stored password is
 * shown after a prefix string; otherwise a toast is shown. The title back arrow and the hardware
 * back key both just close the screen.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;

public class FindPasswordActivity extends Activity {
	private EditText selfProblem;
	private EditText selfAnswer;
	private Button findBtn; // 找回密码按钮
	private TextView result_text; // 密码显示文本框

	private ImageView titleBackBtn;

	private SharedPreferences spf; // 记录数据的偏好设置
	/**
	 * Set from the "activityFrom" extra in onResume, defaulting to 0 when the extra is absent;
	 * only the back-arrow listener reads it.
	 */
	private int activityFromFlag; // 判断来自于哪个activity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		AdManagerUtil.showAd(this); // 显示广告
		selfProblem = (EditText) findViewById(R.id.self_problem_edit);
		selfAnswer = (EditText) findViewById(R.id.self_answer_edit);
		findBtn = (Button) findViewById(R.id.find_password_btn);
		result_text = (TextView) findViewById(R.id.result_text);

		// The fallback resource string is used only when no "self_problem" key is stored; the
		// field is then disabled so the question cannot be edited here.
		selfProblem.setText(spf.getString("self_problem", getString(R.string.mystr_1379669665516)));
		selfProblem.setEnabled(false);

		findBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so a stored question made only of spaces also counts as empty and shows
				// the toast instead of checking the answer.
				if (selfProblem.getText().toString().trim().equals("")) {
					Toast.makeText(FindPasswordActivity.this, getString(R.string.mystr_1379669662674),
							Toast.LENGTH_SHORT).show();
				} else if (selfAnswer.getText().toString().trim()
						.equals(spf.getString("self_answer", "").trim())) {
					String string = getString(R.string.mystr_1379669682900)
							+ spf.getString("self_password", getString(R.string.mystr_1379669668139));
					result_text.setText(string);
				} else {
					Toast.makeText(FindPasswordActivity.this, getString(R.string.mystr_1379669675249),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		titleBackBtn = (ImageView) findViewById(R.id.title_back_btn);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every branch calls finish(), so the flag read in onResume does not change what
				// this button does.
				switch (activityFromFlag) {
				case 1: {
					finish();
					break;
				}
				case 2: {
					finish();
					break;
				}
				default: {
					finish();
					break;
				}
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) closes the screen and consumes the event;
		// auto-repeats from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish(); // 结束Activity
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断该设置页面来自于哪个页面
		Intent intent = getIntent();
		// Read on every resume, so the flag follows the intent that started this instance.
		activityFromFlag = intent.getIntExtra("activityFrom", 0);
	}

}
