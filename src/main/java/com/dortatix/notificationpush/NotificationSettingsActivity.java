/*
 * Settings screen with three slide switches that control the master notification toggle, sound and
 * vibration. Their states are stored as booleans in the "client_preferences" SharedPreferences,
 * under the same keys Notifier reads. onCreate binds the views, sets up the title bar, then syncs
 * the switches from preferences and only afterwards registers the listeners. OnChanged writes each
 * change back with commit. Turning the master switch on or off forces both sub-switches and all
 * three stored values to match it.
 */
package com.dortatix.notificationpush;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.ui.R;
import com.dortatix.ui.view.OnChangedListener;
import com.dortatix.ui.view.SlipButton;

/**
 * 推送开关界面
 *
 */
public class NotificationSettingsActivity extends Activity implements
		View.OnClickListener,OnChangedListener{

	private LinearLayout linear_alarm;
	private LinearLayout linear_sound;
	private LinearLayout linear_vibration;
	
	public SlipButton sButton_message;
	public SlipButton sButton_alarm;
	public SlipButton sButton_shack;
	
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	private ImageView imageView_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_notification_layout);

		initParameter();
		titleManager();
		initEvent();
	}

	private void initParameter() {
		
		// Uses the same file and keys as Notifier, so a change made here applies to the next
		// notification shown.
		sp=getSharedPreferences("client_preferences", MODE_PRIVATE);
		editor=sp.edit();
		linear_alarm=(LinearLayout)findViewById(R.id.linear_alarm);
		linear_sound=(LinearLayout)findViewById(R.id.linear_sound);
		linear_vibration=(LinearLayout)findViewById(R.id.linear_vibration);
		sButton_message=(SlipButton)findViewById(R.id.sButton_message);
		sButton_alarm=(SlipButton)findViewById(R.id.sButton_alarm);
		sButton_shack=(SlipButton)findViewById(R.id.sButton_shack);
	}

	private void titleManager() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationSettingsActivity.this.finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.app_name));

		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.INVISIBLE);
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initEvent() {

		// When the master setting is off, both sub-switches are shown unchecked and disabled,
		// whatever sound and vibration values are stored.
		if(isAlarm()){
				sButton_message.setChecked(true);
				if(isSound()){
					sButton_alarm.setChecked(true);
				}else{
					sButton_alarm.setChecked(false);
				}
				if(isVibrator()){
					sButton_shack.setChecked(true);
				}else{
					sButton_shack.setChecked(false);
				}
		}else{
				sButton_message.setChecked(false);
				sButton_alarm.setChecked(false);
				sButton_alarm.setEnabled(false);
				sButton_shack.setChecked(false);
				sButton_shack.setEnabled(false);
		}

		linear_alarm.setOnClickListener(this);
		linear_sound.setOnClickListener(this);
		linear_vibration.setOnClickListener(this);

		// Listeners are attached only after the initial setChecked calls, so loading the stored
		// state does not pass through OnChanged. The string tags are what OnChanged compares to
		// tell the switches apart.
		sButton_message.SetOnChangedListener("message",this);
		sButton_alarm.SetOnChangedListener("alarm",this);
		sButton_shack.SetOnChangedListener("shack",this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	
	private boolean isAlarm(){
		// A missing key counts as enabled, the same default Notifier uses.
		return sp.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
	}
	
	private boolean isSound(){
		return sp.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}
	
	private boolean isVibrator(){
		return sp.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}
	
	@Override
	public void OnChanged(String strName, boolean CheckState) {
		if (strName.equals("message")) {   
			if(CheckState){
				linear_sound.setClickable(true);
				linear_vibration.setClickable(true);
				sButton_alarm.setChecked(true);
				sButton_alarm.setEnabled(true);
				sButton_shack.setChecked(true);
				sButton_shack.setEnabled(true);
				sButton_alarm.invalidate();
				sButton_shack.invalidate();
				editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
				editor.putBoolean("SETTINGS_SOUND_ENABLED", true);
				editor.putBoolean("SETTINGS_VIBRATE_ENABLED", true);
				// commit writes all three values synchronously in one batch.
				editor.commit();
			}else{
				linear_sound.setClickable(false);
				linear_vibration.setClickable(false);
				sButton_alarm.setChecked(false);
				sButton_alarm.setEnabled(false);
				sButton_shack.setChecked(false);
				sButton_shack.setEnabled(false);
				sButton_alarm.invalidate();
				sButton_shack.invalidate();
				editor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", false);
				editor.putBoolean("SETTINGS_SOUND_ENABLED", false);
				editor.putBoolean("SETTINGS_VIBRATE_ENABLED", false);
				editor.commit();
			}

        }  
        // The sound switch writes only its own key and leaves the other two untouched.
        if (strName.equals("alarm")) {   
			if(CheckState){
				editor.putBoolean("SETTINGS_SOUND_ENABLED", true);
				editor.commit();
			}else{
				editor.putBoolean("SETTINGS_SOUND_ENABLED", false);
				editor.commit();
			}
			
        }  
        // The vibration switch likewise changes only SETTINGS_VIBRATE_ENABLED.
        if (strName.equals("shack")) {   
			if(CheckState){
				editor.putBoolean("SETTINGS_VIBRATE_ENABLED", true);
				editor.commit();
			}else{
				editor.putBoolean("SETTINGS_VIBRATE_ENABLED", false);
				editor.commit();
			}
			
        }  
	}
}
