package com.dortatix.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * Launcher screen: a TabHost whose hidden TabWidget is driven by the bottom main_tab_* buttons.
 * The extra "currentTab" names the tab to show.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener,
		TabHost.OnTabChangeListener
{
	/** Tab tags, in the order the tabs are added. */
	private static final String[] TAGS = { "home", "catagory", "cart", "my", "more" };
	/** The bottom button of each tab, in the same order as TAGS. */
	private static final int[] BUTTONS = { R.id.main_tab_home, R.id.main_tab_catagory, R.id.main_tab_car,
			R.id.main_tab_my, R.id.main_tab_more };

	private static MainActivity instance;

	public TabHost mTabHost;
	private RadioGroup mTabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		instance = this;
		// Push notices: the XMPP connection blocks on the network, so it is made off the main thread.
		new Thread() {
			public void run() {
				new com.dortatix.notificationpush.XmppManager(getApplicationContext()).connect();
			}
		}.start();

		mTabHost = getTabHost();
		addTab(TAGS[0], HomeActivityV1.class);
		addTab(TAGS[1], CategoryActivityV1.class);
		addTab(TAGS[2], CartActivity.class);
		addTab(TAGS[3], MyActivity.class);
		addTab(TAGS[4], MoreActivity.class);

		mTabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		mTabGroup.setOnCheckedChangeListener(this);
		mTabHost.setOnTabChangedListener(this);

		showTab(getIntent());
		mTabGroup.check(BUTTONS[mTabHost.getCurrentTab()]);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent);
	}

	private void addTab(String tag, Class<?> cls)
	{
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(new Intent(this, cls)));
	}

	/**
	 * Shows the tab named by the extra "currentTab"; without it, or with an unknown tag, the current
	 * tab stays.
	 */
	private void showTab(Intent intent)
	{
		String tab = intent.getStringExtra("currentTab");
		if (tab != null)
		{
			mTabHost.setCurrentTabByTag(tab);
		}
	}

	/**
	 * 切换到分类
	 */
	public void setTab2()
	{
		mTabHost.setCurrentTabByTag(TAGS[1]);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		for (int i = 0; i < BUTTONS.length; i++)
		{
			if (BUTTONS[i] == checkedId)
			{
				mTabHost.setCurrentTabByTag(TAGS[i]);
			}
		}
	}

	/**
	 * Keeps the bottom buttons in step when a tab is chosen from code (setTab2, currentTab).
	 */
	@Override
	public void onTabChanged(String tabId)
	{
		mTabGroup.check(BUTTONS[mTabHost.getCurrentTab()]);
	}

	public static MainActivity getInstance()
	{
		return instance;
	}
}
