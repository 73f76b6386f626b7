/*
 * Checks that both fields are filled, then runs UserBase.login on a background thread and passes
 * its answer to a main-thread Handler. The handler dismisses the progress dialog and either shows
 * an error toast or stores the first user in UserInfoSPUtil and closes the form.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.UserInfoVo;
import com.dortatix.db.UserInfoSPUtil;
import com.dortatix.network.UserBase;

import java.util.List;

/**
 * Login form. A user answer is stored in UserInfoSPUtil and the form closes.
 */
public class LoginActivity extends Activity implements View.OnClickListener
{
	private EditText et_userName;
	private EditText et_passWord;
	private ProgressDialog pd;
	/**
	 * Kept in a field so the handler can store the name exactly as typed, next to the display name
	 * from the answer.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		titleManager();
		et_userName = (EditText) findViewById(R.id.editText_login_userName);
		et_passWord = (EditText) findViewById(R.id.editText_login_passWord);
		findViewById(R.id.button_login_commit).setOnClickListener(this);
	}

	private void titleManager()
	{
		findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.login));
		findViewById(R.id.btn_title_menu).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		userName = et_userName.getText().toString();
		final String passWord = et_passWord.getText().toString();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord))
		{
			// Only one toast is shown; when both fields are empty, the user name hint wins.
			Toast.makeText(this, TextUtils.isEmpty(userName) ? R.string.login_username_hint
					: R.string.login_password_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		pd = ProgressDialog.show(this, null, getResources().getString(R.string.waiting));
		new Thread()
		{
			@Override
			public void run()
			{
				// The network call runs off the main thread, and the message hands its list to the
				// handler on the main thread.
				handler.obtainMessage(0, new UserBase(LoginActivity.this).login(userName, passWord))
						.sendToTarget();
			}
		}.start();
	}

	/** obj is login's answer: null when the request failed, empty for a wrong user name or password. */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// pd is always set before the thread starts, so it is non-null here.
			pd.dismiss();
			@SuppressWarnings("unchecked")
			List<UserInfoVo> list = (List<UserInfoVo>) msg.obj;
			if (list == null)
			{
				Toast.makeText(LoginActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
			}
			else if (list.isEmpty())
			{
				Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
			}
			else
			{
				// Only the first user of the answer is used.
				UserInfoVo user = list.get(0);
				UserInfoSPUtil sp = new UserInfoSPUtil(LoginActivity.this);
				sp.setUserId(user.getUserID());
				sp.setUserName(userName);
				sp.setName(user.getName());
				sp.setVantages(user.getVantages());
				// Set after the user fields; on return, MyActivity's onResume reads this flag to
				// choose which layout to show.
				sp.setLogin(true);
				finish();
			}
		}
	};
}
