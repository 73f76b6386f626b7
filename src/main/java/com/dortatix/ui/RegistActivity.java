/*
 * Takes an account, a password and its confirmation, checks on the device that all three are
 * filled and that the two passwords match, then shows a toast and closes. The entered values are
 * only copied into fields; nothing in this code sends them anywhere.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class RegistActivity extends Activity implements View.OnClickListener {
	EditText et_count;
	EditText et_password;
	EditText et_passwordEnsure;
	private String count = "";
	private String password = "";
	private String pwEnsure = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		this.titleManager();
		this.initView();
	}

	private void initView() {
		et_count = (EditText) findViewById(R.id.et_count);
		et_password = (EditText) findViewById(R.id.et_password);
		et_passwordEnsure = (EditText) findViewById(R.id.et_passwordEnsure);
		findViewById(R.id.button_regist).setOnClickListener(this);
	}

	private void titleManager() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("注册账号");
		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_regist:
			count = et_count.getText().toString();
			password = et_password.getText().toString();
			pwEnsure = et_passwordEnsure.getText().toString();
			// TextUtils.isEmpty is true only for null or length 0, so a value of spaces such as "
			// " passes.
			if (TextUtils.isEmpty(count) || TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(pwEnsure)) {
				Toast.makeText(this, "信息不完整", Toast.LENGTH_LONG).show();
				break;
			}
			// Runs only after all three fields are non-empty; the comparison is exact and
			// case-sensitive.
			if (!TextUtils.equals(password, pwEnsure)) {
				Toast.makeText(this, "密码不一致", Toast.LENGTH_LONG).show();
				break;
			}
			// Reached only when both checks pass; each failure breaks out early after its own
			// toast.
			Toast.makeText(this, "注册成功！请重新登录！", Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes directly and returns true to consume the key. Every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
