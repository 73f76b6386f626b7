/*
 * Builds the home screen: an advert pager that pages itself, a product grid, and shortcut tiles.
 * The advert and product fetches run on worker threads and report through one main-thread handler,
 * using code 1 for products, 2 for adverts and MAX_PAGE for a page advance. When adverts arrive,
 * the handler sets the pager adapter and indicator dots and starts AdManager, which posts MAX_PAGE
 * every 2 seconds while isRun is true. Three tiles open GoodsListActivity for a fixed category,
 * and two switch MainActivity's tab. Two back presses within 2 seconds close the screen, and
 * onDestroy interrupts AdManager.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.HomeVo;
import com.dortatix.datamodle.ProductVo;
import com.dortatix.network.Product;
import com.dortatix.ui.adapter.GoodsGVAdapterV1;
import com.dortatix.ui.adapter.HomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页面
 * 
 */
public class HomeActivityV1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_home_v1);
		titleManager();
		viewPagerManager();
		initView();
		// This runs after setContentView so the tile views can be found.
		initClickView();

		getHomeProductList();
	}

	// 本次点击后退时间
	private long secondClickTime;

	@Override
	protected void onResume()
	{
		// Runs on every resume and clears the grid's focusability, so the grid cannot take focus.
		gv.setFocusable(false);
		super.onResume();
	}

	private void titleManager()
	{
		ImageButton imagetButton_seerch = (ImageButton) findViewById(R.id.imageButton_seerch);
		imagetButton_seerch.setVisibility(View.INVISIBLE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(getResources().getString(R.string.app_name));

		// 这里是二维码的扫描
		ImageButton btn_erwima = (ImageButton) findViewById(R.id.imageButton_erweima);
		btn_erwima.setVisibility(View.VISIBLE);
		btn_erwima.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivityV1.this, CaptureActivity.class);
				// The scan result returns to onActivityResult, which only passes it to super.
				startActivityForResult(intent, START_CAPTURE);
			}
		});
	}

	/**
	 * 请求扫描二维码
	 */
	public static final int START_CAPTURE = 1;

	/**
	 * viewpager初始化
	 */
	private void viewPagerManager()
	{
		// This thread is started later, in startThread, once the advert list arrives.
		ad = new AdManager();

		mViewPager = (ViewPager) findViewById(R.id.viewpager_headers_recommend);
		linear_current = (LinearLayout) findViewById(R.id.linearLayout_home_currentpage);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Keeps currentPage in step with manual swipes, so auto-paging continues from the
				// page the user chose.
				currentPage = position;
				// Only the dot whose index equals position gets the selected drawable.
				for (int i = 0; i < linear_current.getChildCount(); i++)
				{
					if (position == i)
					{
						linear_current.getChildAt(i).setBackgroundDrawable(
								getResources().getDrawable(R.drawable.middle_yuandian_select));
					}
					else
					{
						linear_current.getChildAt(i).setBackgroundDrawable(
								getResources().getDrawable(R.drawable.middle_yuandian));
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
		getHomeAdvertisingList();
	}

	/**
	 * 当前页面
	 */
	private int currentPage = 0;

	/**
	 * Both tiles are wired to this activity's onClick in initClickView.
	 */
	View ll_cate;
	View ll_shopping;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_cate:
			// Relies on MainActivity.getInstance() returning a live instance. The ll_shopping case
			// below does the same thing.
			MainActivity.getInstance().setTab2();
			break;
		case R.id.ll_bangong:
			// GoodsListActivity.onCreate reads "name" and "CategoryID". With no "fromAd" extra it
			// defaults to false and takes the category path.
			Intent officeIntent = new Intent(HomeActivityV1.this, GoodsListActivity.class);
			officeIntent.putExtra("name", "办公设备");
			officeIntent.putExtra("CategoryID", "24");
			startActivity(officeIntent);
			break;
		case R.id.ll_shuma:
			Intent digitalIntent = new Intent(HomeActivityV1.this, GoodsListActivity.class);
			digitalIntent.putExtra("name", "数码设备");
			digitalIntent.putExtra("CategoryID", "25");
			startActivity(digitalIntent);
			break;
		case R.id.ll_wangluo:
			Intent networkIntent = new Intent(HomeActivityV1.this, GoodsListActivity.class);
			networkIntent.putExtra("name", "网络设备");
			networkIntent.putExtra("CategoryID", "26");
			startActivity(networkIntent);
			break;
		case R.id.ll_shopping:
			MainActivity.getInstance().setTab2();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		// The interrupt ends AdManager's sleep loop through InterruptedException, which stops
		// MAX_PAGE posts after the screen is destroyed.
		ad.interrupt();
		super.onDestroy();
	}

	/**
	 * 商品集合
	 */
	List<ProductVo> goodsList;

	GridView gv;
	GoodsGVAdapterV1 adapter;

	/**
	 * 初始化view
	 */
	private void initView()
	{
		// The adapter below wraps this list instance, so the handler must change it in place.
		goodsList = new ArrayList<ProductVo>();

		gv = (GridView) findViewById(R.id.gridView_elv_child);
		adapter = new GoodsGVAdapterV1(this, goodsList);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(this);
	}

	private void initClickView()
	{
		ll_cate = findViewById(R.id.ll_cate);
		ll_shopping = findViewById(R.id.ll_shopping);
		ll_cate.setOnClickListener(this);
		ll_shopping.setOnClickListener(this);

		// These three tiles are not kept in fields because only their click routing is needed.
		findViewById(R.id.ll_bangong).setOnClickListener(this);
		findViewById(R.id.ll_shuma).setOnClickListener(this);
		findViewById(R.id.ll_wangluo).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// position indexes goodsList directly, since the adapter shows this same list.
		intent.putExtra("product", goodsList.get(position));
		startActivity(intent);
	}

	/**
	 * Message code for a null product result. It is negative so it cannot clash with codes 1, 2 or
	 * MAX_PAGE.
	 */
	protected static final int OUTTIME = -1;
	/**
	 * 持有handler，更新数据
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case OUTTIME:
				Toast.makeText(HomeActivityV1.this, "网络原因，数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:

				List<ProductVo> list = (List<ProductVo>) msg.obj;
				// An empty list shows a toast and keeps the items already shown.
				if (list.size() == 0)
				{
					Toast.makeText(HomeActivityV1.this, "获取数据失败", Toast.LENGTH_LONG).show();
				}
				else
				{
					if (goodsList.size() > 0)
					{
						goodsList.clear();
					}
					goodsList.addAll(list);
					adapter.notifyDataSetChanged();
				}
				break;

			case 2:
				// 广告list获取
				List<HomeVo> adList = (List<HomeVo>) msg.obj;
				// With no adverts, the pager stays without an adapter and AdManager is never
				// started.
				if (adList.size() == 0)
				{
					Toast.makeText(HomeActivityV1.this, "获取数据失败", Toast.LENGTH_LONG).show();
				}
				else
				{
					HomeViewPagerAdapter homeadapter = new HomeViewPagerAdapter(HomeActivityV1.this, adList);
					mViewPager.setAdapter(homeadapter);
					// Adds one dot per advert, matching the adapter's page count.
					addCurrentPageView(adList.size());
					startThread();
				}
				break;

			case MAX_PAGE:
				// Returns to page 0 once currentPage reaches the last advert; otherwise
				// moves forward one page.
				if (currentPage >= mViewPager.getAdapter().getCount() - 1)
				{
					currentPage = 0;
				}
				else
				{
					currentPage++;
				}
				// For 3 adverts, currentPage cycles 0, 1, 2, 0. setCurrentItem then fires
				// onPageSelected, which redraws the dots.
				mViewPager.setCurrentItem(currentPage);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 获取首页商品列表
	 */
	private void getHomeProductList()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Product p = new Product(HomeActivityV1.this);
				// The argument "1122" is passed through unchanged to the network layer.
				List<ProductVo> list = p.getHomeProductList("1122");
				// A null list means failure and becomes OUTTIME. A non-null list, even an empty
				// one, is sent as code 1.
				if (list == null)
				{
					handler.sendEmptyMessage(OUTTIME);
				}
				else
				{
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 获取广告列表
	 */
	private void getHomeAdvertisingList()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Product p = new Product(HomeActivityV1.this);
				List<HomeVo> list = p.getHomeAdvertisingList("1111");
				// A null advert list sends no message, so no toast or OUTTIME appears for an
				// advert failure.
				if (list != null)
				{
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 自动刷新广告
	 */
	private void startThread()
	{
		// ad is normally set by viewPagerManager before any advert result arrives.
		if (ad == null)
		{
			ad = new AdManager();
		}
		// start may be called only once on a thread. Once it is running, later advert results take
		// the other branch.
		if (ad.isAlive())
		{
			ad.notify();
		}
		else
		{
			ad.start();
		}
	}

	/**
	 * 创建viewpager下标
	 * 
	 * @param size
	 *            长度
	 */
	private void addCurrentPageView(int size)
	{
		for (int i = 0; i < size; i++)
		{
			ImageView image = new ImageView(this);
			// Index 0 starts selected because the pager opens on page 0.
			if (i == 0)
			{
				image.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_yuandian_select));
			}
			else
			{
				image.setBackgroundDrawable(getResources().getDrawable(R.drawable.middle_yuandian));
			}
			linear_current.addView(image);
		}
	}

	// 上一次点击后退时间
	private long firstClickTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Starts as true so that a back press is always consumed. Other keys take the value
		// returned by super.
		boolean retValue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			secondClickTime = System.currentTimeMillis();
			// Example: a first press at 5000 ms with firstClickTime 0 gives 5000, which is not
			// under 2000, so a toast shows and 5000 is saved. A press at 6200 gives 1200 and
			// closes the screen.
			if (secondClickTime - firstClickTime < 2000)
			{
				finish();
			}
			else
			{
				Toast.makeText(this, getString(R.string.System_exit), Toast.LENGTH_LONG).show();
				firstClickTime = secondClickTime;
			}

		}
		else
		{
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	/**
	 * 自动翻页消息
	 */
	private static final int MAX_PAGE = 3;

	/**
	 * Runs until interrupted. Each pass sleeps 2000 ms and posts MAX_PAGE while isRun is true, or
	 * sleeps 1500 ms and checks the flag again while it is false.
	 */
	class AdManager extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					if (isRun)
					{
						Thread.sleep(2000);
						handler.sendEmptyMessage(MAX_PAGE);
					}
					else
					{
						Thread.sleep(1500);
					}
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 控制是否循环
	 */
	public boolean isRun = true;

	/**
	 * Shared by viewPagerManager, startThread and onDestroy.
	 */
	private AdManager ad;

	/**
	 * Set in viewPagerManager and read in the handler's advert and MAX_PAGE cases.
	 */
	private ViewPager mViewPager;
	private LinearLayout linear_current;
}
