package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.dortatix.notificationpush.NotificationSettingsActivity;
import com.dortatix.ui.adapter.GalleryMoreSettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" tab: a picture gallery and rows to the notification settings, feedback and about
 * screens.
 */
public class MoreActivity extends Activity implements View.OnClickListener
{
	private static MoreActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_more);
		// Set before the gallery gets its adapter, which reads getWidth through getInstance.
		instance = this;
		titleManager();

		List<Integer> images = new ArrayList<Integer>();
		images.add(R.drawable.sample_0);
		images.add(R.drawable.sample_1);
		images.add(R.drawable.sample_2);
		images.add(R.drawable.sample_3);
		Gallery gallery = (Gallery) findViewById(R.id.myGallery_more);
		gallery.setAdapter(new GalleryMoreSettingAdapter(this, images));

		findViewById(R.id.relativeLayout_more_setting).setOnClickListener(this);
		findViewById(R.id.relativeLayout_more_feedback).setOnClickListener(this);
		findViewById(R.id.relativeLayout_more_aboutme).setOnClickListener(this);
	}

	private void titleManager()
	{
		// A tab has nowhere to go back to, so both title buttons are hidden.
		findViewById(R.id.btn_title_back).setVisibility(View.INVISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.main_more));
		findViewById(R.id.btn_title_menu).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.relativeLayout_more_setting:
			startActivity(new Intent(this, NotificationSettingsActivity.class));
			break;
		case R.id.relativeLayout_more_feedback:
			startActivity(new Intent(this, SaveSuggestActivity.class));
			break;
		case R.id.relativeLayout_more_aboutme:
			startActivity(new Intent(this, SettingAboutActivityV1.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Screen width in pixels.
	 */
	public int getWidth()
	{
		return getResources().getDisplayMetrics().widthPixels;
	}

	public static MoreActivity getInstance()
	{
		return instance;
	}
}
