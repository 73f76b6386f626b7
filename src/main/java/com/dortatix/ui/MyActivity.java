package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortatix.db.UserInfoSPUtil;

/**
 * The "my" tab: login and register buttons while logged out; name, points, the rows to orders,
 * attention and addresses, and log out while logged in.
 */
public class MyActivity extends Activity implements View.OnClickListener
{
	private UserInfoSPUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_my);
		sp = new UserInfoSPUtil(this);
		// A tab has nowhere to go back to, so both title buttons are hidden.
		findViewById(R.id.btn_title_back).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_title_content)).setText(R.string.main_code_my);
		findViewById(R.id.btn_title_menu).setVisibility(View.INVISIBLE);

		int[] clickable = { R.id.button_login, R.id.button_regist, R.id.relativeLayout_my_order,
				R.id.relativeLayout_my_attention, R.id.relativeLayout_my_address,
				R.id.linearLayout_setting_quitSystem };
		for (int id : clickable)
		{
			findViewById(id).setOnClickListener(this);
		}
	}

	/** Shown again after the login form or on coming back to the tab: the state may have changed. */
	@Override
	protected void onResume()
	{
		super.onResume();
		showState();
	}

	private void showState()
	{
		boolean login = sp.getLogin();
		findViewById(R.id.linearLayout_login).setVisibility(login ? View.GONE : View.VISIBLE);
		findViewById(R.id.linearLayout_my).setVisibility(login ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.textView_my_name)).setText(getString(R.string.my_name)
				+ sp.getName());
		((TextView) findViewById(R.id.textView_my_vantages)).setText(getString(R.string.my_vantages)
				+ sp.getVantages());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.button_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.button_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.relativeLayout_my_order:
			startActivity(new Intent(this, MyOrderActivity.class));
			break;
		case R.id.relativeLayout_my_attention:
			startActivity(new Intent(this, MyAttentionActivity.class));
			break;
		case R.id.relativeLayout_my_address:
			startActivity(new Intent(this, MyAddressActivity.class));
			break;
		case R.id.linearLayout_setting_quitSystem:
			sp.setLogin(false);
			showState();
			break;
		default:
			break;
		}
	}
}
