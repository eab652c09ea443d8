/*
 * Lets the user change the lock password together with the security question and answer, saving
 * all three at once in default shared preferences. onCreate pre-fills the saved question. onClick
 * on the save button validates the form in a fixed order and shows exactly one toast, naming the
 * first failure or confirming the save. LoginActivity reads the same "self_password" key.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.MD5EncodeUtil;
import com.mobclick.android.MobclickAgent;

/**
 * 修改密码：旧密码、两次新密码、密保问题和答案，保存在 "self_password"、"self_problem"、"self_answer"。
 */
public class PasswordModifyActivity extends Activity implements View.OnClickListener {
	private EditText oldPasswordEdit, newPasswordEdit, newPasswordAgainEdit, selfProblemEdit, selfAnswerEdit;
	private SharedPreferences spf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_modify);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
		newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
		newPasswordAgainEdit = (EditText) findViewById(R.id.new_password_again_edit);
		selfProblemEdit = (EditText) findViewById(R.id.self_problem_edit);
		selfAnswerEdit = (EditText) findViewById(R.id.self_answer_edit);
		// Only the question is pre-filled; the answer field always starts empty.
		selfProblemEdit.setText(spf.getString("self_problem", ""));
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.save_btn) {
			return;
		}
		// Uses the same fallback as LoginActivity when nothing is saved yet, so the first change
		// must enter that default as the old password.
		String oldPassword = spf.getString("self_password", getString(R.string.mystr_1379669668139));
		String newPassword = newPasswordEdit.getText().toString().trim();
		String problem = selfProblemEdit.getText().toString().trim();
		String answer = selfAnswerEdit.getText().toString().trim();
		int tip;
		// The checks run in order and stop at the first failure: old password, empty new password,
		// mismatched repeat, then an empty question or answer. For example, a wrong old password
		// is reported even when the new fields are blank. The old password text is not trimmed;
		// the new ones are.
		if (!MD5EncodeUtil.equal(oldPasswordEdit.getText().toString(), oldPassword)) {
			tip = R.string.password_old_wrong;
		} else if (newPassword.length() == 0) {
			tip = R.string.password_new_empty;
		} else if (!newPassword.equals(newPasswordAgainEdit.getText().toString().trim())) {
			tip = R.string.password_new_mismatch;
		} else if (problem.length() == 0 || answer.length() == 0) {
			tip = R.string.password_problem_empty;
		} else {
			// Runs only when every check passes. The new password is stored trimmed, so "  abc "
			// becomes "abc", and commit writes synchronously.
			spf.edit().putString("self_password", newPassword).putString("self_problem", problem)
					.putString("self_answer", answer).commit();
			tip = R.string.password_saved;
		}
		Toast.makeText(this, getString(tip), Toast.LENGTH_SHORT).show();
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
