/*
 * Shows a static about screen: a title bar whose back button finishes the activity, and fixed HTML
 * text rendered into tv_tip.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SettingAboutActivityV1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_layout_v1);

		titleManager();
		
		// The &nbsp; runs indent each paragraph, because HTML collapses plain leading spaces.
		String str = "<p>&nbsp;&nbsp;&nbsp;&nbsp;呱呱商城致力于为消费者提供计算机辅助设备销售，坚持“正品行货”的理念，对假货零容忍；保障正品，大量品牌直供，从源头杜绝假货。通过人性化的移动客户端设计，给用户提供人性化的购物体验;<p>&nbsp;&nbsp;&nbsp;&nbsp;呱呱商城以腐友竞争力的价格，提供具有丰富品类及卓越品质的计算机辅助设备销售和服务，以快速可靠的方式送达消费者，并且提供灵活多样的支付方式。";
		TextView tv = (TextView)findViewById(R.id.tv_tip);
		// Html.fromHtml turns each <p> into a paragraph break and each &nbsp; into a space.
		tv.setText(Html.fromHtml(str));
	}
	
	private void titleManager() {
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.more_aboutme));

		// INVISIBLE rather than GONE keeps the menu button's space, so the title keeps its place
		// in the bar.
		findViewById(R.id.btn_title_menu).setVisibility(View.INVISIBLE);

	}
}
