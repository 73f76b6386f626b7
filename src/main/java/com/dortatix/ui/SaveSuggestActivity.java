/*
 * Feedback screen. A text box is capped at 200 characters and shows a live count of the characters
 * left. The title-bar send button calls commit, which posts the text from a background thread
 * through Common.saveSuggest. Handler h, on the main thread, dismisses the progress dialog and
 * shows a toast. Only a reply of exactly "1" counts as success, and it closes the screen. commit
 * shows the dialog before starting the thread, so pd already exists when h dismisses it.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.network.Common;

public class SaveSuggestActivity extends Activity
{
	private LinearLayout layout;
	private TextView textView_content_counts;
	EditText et_content;
	private InputMethodManager imm;
	private ProgressDialog pd;
	private Common common;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savesuggest_layout);
		// Must exist before commit runs, since the worker thread calls saveSuggest on it.
		this.common = new Common(this);
		this.initParamter();
		this.titleManager();
		this.et_content.requestFocus();
	}
	
	/**
	 * 初始化参数，设置软键盘，设置布局参数
	 */
	private void initParamter()
	{
		this.layout = (LinearLayout)findViewById(R.id.linearlayout_setting_suggest);
		LinearLayout.LayoutParams Scrollparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Scrollparams.width = LinearLayout.LayoutParams.FILL_PARENT;
		// The feedback area gets a fixed height of 250 pixels and full width.
		Scrollparams.height = 250;
		Scrollparams.topMargin=0;
		Scrollparams.bottomMargin=0;
		this.layout.setLayoutParams(Scrollparams);
		this.layout.setVisibility(View.VISIBLE);
		this.textView_content_counts = (TextView)findViewById(R.id.textView_setting_suggest_counts);
		this.et_content = (EditText)findViewById(R.id.editText_setting_savesuggest_content);
		this.et_content.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3){}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3){
				// Example: 150 characters shows 50 left. At 205 characters the text is cut to 200,
				// and setText calls this method again, which shows "0". The keyboard is then
				// hidden.
				int counts = s.toString().length();
				if (s.length() >= 0 && s.length() <= 200) {
					SaveSuggestActivity.this.textView_content_counts.setText(String.valueOf(200-counts));
					SaveSuggestActivity.this.textView_content_counts.invalidate();
				} else if (s.length() > 0 && s.length() > 200) {
					// This setText re-enters onTextChanged with the 200-character text, which
					// takes the first branch.
					SaveSuggestActivity.this.et_content.setText(s.toString().substring(0, 200));
					SaveSuggestActivity.this.textView_content_counts.setText("0");
					SaveSuggestActivity.this.textView_content_counts.invalidate();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				    imm.hideSoftInputFromWindow(SaveSuggestActivity.this.et_content.getWindowToken(),0);
				}
			}
			@Override
			public void afterTextChanged(Editable s){}
		});
	}
	
	/**
	 * 管理 标题 栏
	 */
	private void titleManager()
	{
		//返回按钮
		Button btn_back = (Button)findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				SaveSuggestActivity.this.finish();
			}
		});
		//标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(this.getResources().getString(R.string.more_feedback));
		//右上角菜单
		Button btn_menu = (Button)findViewById(R.id.btn_title_menu);
		btn_menu.setText(this.getResources().getString(R.string.btn_send));
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				SaveSuggestActivity.this.commit();
			}
		});
	}
	
	public void commit(){
		// Final so the anonymous thread can read it.
		final String suggestContent=this.et_content.getText().toString();
		if(TextUtils.isEmpty(suggestContent)){
			Toast.makeText(this, this.getResources().getString(R.string.testContent), Toast.LENGTH_SHORT).show();
		}else{
			showProgressDialog();
			// The thread sends the text through Common.saveSuggest and posts its answer as what=1,
			// or what=-1 when no answer came back.
			new Thread(){
				@Override
				public void run() {
					String result = SaveSuggestActivity.this.common.saveSuggest(suggestContent);
					Message msg = SaveSuggestActivity.this.h.obtainMessage();
					// A null reply from saveSuggest is mapped to -1 and shown as a timeout; any
					// non-null reply goes to case 1.
					msg.what = result == null ? -1 : 1;
					msg.obj = result;
					SaveSuggestActivity.this.h.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// pd is always non-null here, because commit calls showProgressDialog before starting
			// the thread.
			SaveSuggestActivity.this.pd.dismiss();
			switch(msg.what){
			case 1:
				 // Any reply other than "1", including an empty one, is reported as a failure and
				 // the screen stays open.
				 if("1".equals(msg.obj)){
					Toast.makeText(SaveSuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(SaveSuggestActivity.this, "提交失败", Toast.LENGTH_SHORT).show();	
				}
			break;
			case -1:
				Toast.makeText(SaveSuggestActivity.this, "网络连接超时" , Toast.LENGTH_LONG).show();
				break;			
			}
		}
	};
	
	public void showProgressDialog() {
		// The dialog is created once and reused. It is not cancelable, so it stays until the
		// handler dismisses it.
		if (pd == null) {
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
		}

		pd.show();
	}
}
