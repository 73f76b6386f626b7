/*
 * Fixed category screen with three tiles, each of which opens GoodsListActivity for one hard-coded
 * category id with an empty name. initView routes the tiles' clicks to onClick, and titleManager
 * hides both title buttons and sets the title text. Back must be pressed twice within two seconds
 * to close.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 分类页面
 */
public class CategoryActivityV1 extends Activity implements View.OnClickListener {

	protected static final int OUTTIME = -1;

	View rl_cate_1, rl_cate_2, rl_cate_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_category_v1);
		titleManager();
		initView();
	}

	/**
	 * 方法描述：初始化view控件
	 * 
	 * @return void
	 */
	private void initView() {
		rl_cate_1 = findViewById(R.id.rl_cate_1);
		rl_cate_2 = findViewById(R.id.rl_cate_2);
		rl_cate_3 = findViewById(R.id.rl_cate_3);
		rl_cate_1.setOnClickListener(this);
		rl_cate_2.setOnClickListener(this);
		rl_cate_3.setOnClickListener(this);
	}

	/**
	 * 方法描述：设置title中的样式，按钮与标题
	 * 
	 * @return void
	 */
	private void titleManager() {
		// Both title buttons are hidden and given empty listeners, so only the title text shows.
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.GONE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(this.getResources().getString(R.string.category_name));

		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.GONE);
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private long firstClickTime = 0;
	private long secondClickTime;

	/**
	 * The first back press shows a long hint and records the time. A second press less than 2000
	 * ms later finishes the activity; a later press shows the hint again and restarts the window.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			secondClickTime = System.currentTimeMillis();
			if ((secondClickTime - firstClickTime) < 2 * 1000)
				CategoryActivityV1.this.finish();
			else {
				Toast.makeText(this, getString(R.string.System_exit),
						Toast.LENGTH_LONG).show();
				firstClickTime = secondClickTime;
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tile id maps to one fixed category id. It is sent with the same "name" and
		// "CategoryID" extra keys that CategoryActivity uses for a category without subcategories.
		switch (v.getId()) {
		case R.id.rl_cate_1:
			startActivity(new Intent(this, GoodsListActivity.class)
					.putExtra("name", "").putExtra("CategoryID", "24"));
			break;
		case R.id.rl_cate_2:
			startActivity(new Intent(this, GoodsListActivity.class)
					.putExtra("name", "").putExtra("CategoryID", "25"));
			break;
		case R.id.rl_cate_3:
			startActivity(new Intent(this, GoodsListActivity.class)
					.putExtra("name", "").putExtra("CategoryID", "26"));
			break;
		default:
			break;
		}

	}
}
