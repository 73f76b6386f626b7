/*
 * Shows an about screen with the app version and a code image drawn as the background of
 * reLayout_erWeima. On create it first tries the image file saved under
 * AppConstants.IMAGE_ERWEIMA. If that file gives no bitmap, getErWeiMaAddress shows a progress
 * dialog and a worker thread asks Common for the image address. The handler runs each step on the
 * main thread: message 1 starts a download thread, which posts message 2 with the bitmap, and
 * message 2 saves it and shows it. Every handled message ends by dismissing the dialog.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortatix.datamodle.AppConstants;
import com.dortatix.network.Common;
import com.dortatix.util.DowloadFile;
import com.dortatix.util.GetVersion;

import java.io.IOException;

public class SettingAboutActivity extends Activity  implements View.OnClickListener{
	private TextView textView_version,textView_protrcol;
	private RelativeLayout layout_phone,layout_web,reLayout_erWeima;
	private LinearLayout linLayout_introduce;
	/**
	 * Written by the worker thread in getErWeiMaAddress before it sends message 1, then read by
	 * the download thread that message 1 starts.
	 */
	private String address;
	/**
	 * Joined to AppConstants.IMAGE_ERWEIMA both when saving and when loading, so onCreate checks
	 * the same path that message 2 writes.
	 */
	String fileName = "erweima.png";

	/**
	 * Created on first use by showProgressDialog and reused on later calls.
	 */
	ProgressDialog pd;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: 
				new Thread() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						// Runs off the main thread; a null result is handled in case 2.
						Bitmap bitmap = new DowloadFile().downImage(address);
						msg.obj = bitmap;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}.start();
				break;
			case 2:
				try {
					Bitmap bitmap = (Bitmap) msg.obj;
					// A failed download shows the bundled erweima drawable instead, and the break
					// still reaches the dismiss below.
					if (bitmap == null) {
						Drawable drawable = getResources().getDrawable(R.drawable.erweima);
						reLayout_erWeima.setBackgroundDrawable(drawable);
						break;
					}else{
						new DowloadFile().saveImageFile(AppConstants.IMAGE_ERWEIMA, bitmap, fileName);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Not saved: the downloaded image is shown as it is.
					reLayout_erWeima.setBackgroundDrawable(new BitmapDrawable((Bitmap) msg.obj));
					break;
				}
				// The image is read back from the saved file.
				Bitmap bitmap2 = BitmapFactory.decodeFile(AppConstants.IMAGE_ERWEIMA + fileName);
				Drawable drawable = new BitmapDrawable(bitmap2);
				reLayout_erWeima.setBackgroundDrawable(drawable);
				break;
			}
			// Also runs for message -1 and right after message 1, so the dialog closes as soon as
			// the download thread is started.
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_layout);
		
		titleManager();
		
		// Must run before initEvent and before the image is set, because both use the view fields
		// it assigns.
		initPrametes();	
		
		initEvent();
		// decodeFile gives null when the file is absent or cannot be decoded, and only then is the
		// network asked.
		Bitmap bitmap = BitmapFactory.decodeFile(AppConstants.IMAGE_ERWEIMA + fileName);
		if(bitmap==null){
			getErWeiMaAddress(GetVersion.getVersionName(this), String.valueOf(2));
		}else{
			Drawable drawable = new BitmapDrawable(bitmap);
			reLayout_erWeima.setBackgroundDrawable(drawable);
		}
		
		
	}


	private void titleManager() {
		Button btn_back = (Button)findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.more_aboutme));
		 
		Button btn_menu = (Button)findViewById(R.id.btn_title_menu);
		btn_menu.setText(getResources().getString(R.string.testContent));
		// INVISIBLE keeps the button's space in the bar, unlike GONE.
		btn_menu.setVisibility(View.INVISIBLE);
		
	}
	private void initEvent() {
		layout_phone.setOnClickListener(this);
		layout_web.setOnClickListener(this);
		textView_protrcol.setOnClickListener(this);
		linLayout_introduce.setOnClickListener(this);
	}

	private void initPrametes() {
		textView_version = (TextView) findViewById(R.id.textview_settingabout_version);
		textView_version.setText(GetVersion.getVersionName(this));
		layout_phone = (RelativeLayout) findViewById(R.id.relativeLayout_settingabout_telephone);
		layout_web = (RelativeLayout) findViewById(R.id.relativeLayout_settingabout_webNet);
		textView_protrcol = (TextView) findViewById(R.id.textview_settingabout_protrcol);
		linLayout_introduce = (LinearLayout) findViewById(R.id.linearLayout_setting_introduce);
		reLayout_erWeima = (RelativeLayout)findViewById(R.id.relativelayout_erweima);
		
		
	}
	@Override
	public void onClick(View v) {
		// Only a default branch exists, so clicks on the four views registered in initEvent do
		// nothing.
		switch (v.getId()) {
		default:
			break;
		}	
	}
	public void getErWeiMaAddress(final String _resourceVer,final String _ProductID){
		
		showProgressDialog();
		new Thread(){
			public void run() {
					address = new Common().GetSemacCodeImage(_resourceVer, _ProductID);
					// An empty or "0" address sends -1, which only dismisses the dialog and sets
					// no image.
					if (TextUtils.isEmpty(address)) {
						handler.sendEmptyMessage(-1);
						
					} else if ("0".equals(address)) {
						handler.sendEmptyMessage(-1);
					} else {
						handler.sendEmptyMessage(1);
						super.run();
					}
				}
		}.start();
	}
	
	/**
	 * 显示对话框
	 */
	public void showProgressDialog() {
		// setCancelable(true) lets the back key close the dialog.
		if (pd == null) {
			pd = new ProgressDialog(SettingAboutActivity.this);
			pd.setCancelable(true);
			pd.setMessage("正在生成二维码……");
		}
		pd.show();
	}

	
}
