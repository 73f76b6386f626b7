/*
 * Search screen with two TabHost tabs, hot and history, whose content views are inflated from
 * separate layouts in createTabContent. Two TextViews switch tabs on click. On each tab change an
 * indicator image slides between the two positions with a 100 ms TranslateAnimation. currTab
 * remembers the previous tab to decide the slide direction.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class SearchActivity extends Activity implements View.OnClickListener,TabHost.TabContentFactory,TabHost.OnTabChangeListener
{
	private TabHost th;
	private final String TAB_HOT="hot";
	private final String TAB_HISTORY="history";
	private ImageView iv_tabline;
	private ImageView iv_tabIndex;
	/**
	 * Recomputed by animationConturl at every tab change, so it follows the current display width.
	 */
	private int tabOffset;
	private int tabOffsetTwo;
	/**
	 * Starts at the hot tab, matching the first tab added in initTab.
	 */
	private String currTab=TAB_HOT;
	private TextView tv_hot;
	private TextView tv_history;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		initTab();
	}
	
	private void initTab(){
		this.th=(TabHost)findViewById(android.R.id.tabhost);
		this.th.setup();
		th.addTab(th.newTabSpec(TAB_HOT)
				.setIndicator(TAB_HOT)
				.setContent(this));
		th.addTab(th.newTabSpec(TAB_HISTORY)
				.setIndicator(TAB_HISTORY)
				.setContent(this));
		this.th.setOnTabChangedListener(this);
		
		iv_tabline=(ImageView)findViewById(R.id.imageView_search_tabLine);
		iv_tabIndex=(ImageView)findViewById(R.id.imageView_search_tabIndex);
		tv_hot=(TextView)findViewById(R.id.textView_search_hot);
		tv_hot.setOnClickListener(this);
		tv_history=(TextView)findViewById(R.id.textView_search_history);
		tv_history.setOnClickListener(this);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		Animation animation=null;
		animationConturl();
		// Going to history from hot slides the indicator from 0 to tabOffset; going back slides it
		// from tabOffset to 0. setFillAfter keeps it at the end position.
		if(tabId.equals(TAB_HOT)){
			iv_tabline.setSelected(false);
			if(currTab.equals(TAB_HISTORY))
				animation= new TranslateAnimation(tabOffset, 0, 0, 0);
		}
		else if(tabId.equals(TAB_HISTORY)){
			iv_tabline.setSelected(true);
			if(currTab.equals(TAB_HOT))
				animation= new TranslateAnimation(0, tabOffset, 0, 0);
		}
		// Updated before the animation starts, so the next change reads this tab as its starting
		// point.
		currTab=tabId;
		animation.setFillAfter(true);
		animation.setDuration(100);
		iv_tabIndex.startAnimation(animation);
	}
	
	private void animationConturl(){
		/*
		 * 获取tabIndex的 偏移位置
		 */
		Display currDisplay = getWindowManager().getDefaultDisplay();
		int displayWidth = currDisplay.getWidth();
		int displayHeight = currDisplay.getHeight();
		this.tabOffset=(displayWidth /2+iv_tabline.getWidth() / 2);
	}
	
	@Override
	public View createTabContent(String tag){
		// Stays null for a tag other than the two known ones.
		View view=null;
		if(tag.equals(TAB_HOT)){
			view=LayoutInflater.from(this).inflate(R.layout.search_hot_layout,null);
		}else if(tag.equals(TAB_HISTORY)){
			view=LayoutInflater.from(this).inflate(R.layout.search_history_layout,null);
		}
		return view;
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.textView_search_hot:
			// Switching through the TabHost lets its change listener, onTabChanged, run the
			// indicator slide.
			th.setCurrentTabByTag(TAB_HOT);
			break;
		case R.id.textView_search_history:
			th.setCurrentTabByTag(TAB_HISTORY);
			break;
		}
	}

}
