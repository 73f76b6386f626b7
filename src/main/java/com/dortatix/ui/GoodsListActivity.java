/*
 * Shows a grid of products fetched in the background, either by advert id or by category id,
 * depending on the "fromAd" extra in the launching intent. A worker thread makes the network call
 * and posts the result to the handler, which runs on the main thread. The handler refills the
 * shared goodsList, refreshes the adapter and closes the progress dialog. Tapping a cell opens
 * GoodsDetailActivity with that product.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.network.Product;
import com.dortatix.ui.adapter.GoodsGVAdapterV1;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Message code for a null result from the network layer. It is negative so it cannot clash
	 * with the success code 1.
	 */
	protected static final int OUTTIME = -1;

	/**
	 * The adapter holds this same list instance, so it is changed in place with clear and addAll
	 * and never reassigned. Reassigning it would leave the grid showing the old list.
	 */
	List<ProductVo> goodsList;// 商品集合
	GridView gv;
	GoodsGVAdapterV1 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addTemporaryActivity(this);
		setContentView(R.layout.goods_list_layout);
		// Must run before either fetch starts, because the handler writes into goodsList and
		// adapter.
		initView();

		Intent intent = getIntent();
		boolean fromAd = intent.getBooleanExtra("fromAd", false);
		// 这里判断是否来自广告
		if (fromAd)
		{
			// 广告过来的
			String adId = intent.getStringExtra("AdID");
			// The dialog is shown before the thread starts, so the dismiss in handleMessage finds
			// it showing.
			showProgressDialog();
			getSaleProductList(adId);

		}
		else
		{
			// 这里是非广告过来的
			String categoryId = intent.getStringExtra("CategoryID");
			showProgressDialog();
			// Page size "10" and page flag "1" are passed to Product.getProductList as strings.
			getProductList(categoryId, "10", "1");
		}

		String name = intent.getStringExtra("name");
		titleManage(name);
	}

	/**
	 * title设置
	 */
	private void titleManage(String name)
	{
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText(name);

		// 右边按钮
		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		// INVISIBLE hides the menu button but keeps its space in the title bar, unlike GONE.
		btn_menu.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化view
	 */
	private void initView()
	{
		goodsList = new ArrayList<ProductVo>();
		gv = (GridView) findViewById(R.id.gridView_goods);

		adapter = new GoodsGVAdapterV1(this, goodsList);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		// position indexes goodsList directly because the adapter was built over this same list.
		intent.putExtra("product", goodsList.get(position));
		startActivity(intent);
	}

	/**
	 * The Handler is created during construction on the main thread, so handleMessage runs there
	 * and can update views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case OUTTIME:
				Toast.makeText(GoodsListActivity.this, "网络原因，数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<ProductVo> list = (List<ProductVo>) msg.obj;
				// A non-null but empty list counts as a failure, and the items already shown are
				// kept.
				if (list.size() == 0)
				{
					Toast.makeText(GoodsListActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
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

			default:
				break;
			}
			// Runs after every message code, so the dialog closes on success, on failure and on an
			// empty result.
			if (pd != null && pd.isShowing())
			{
				pd.dismiss();
			}
		};
	};

	/**
	 * 获取商品列表
	 * 
	 * @param categoryId
	 *            类别ID
	 * @param pageSize
	 *            页面大小
	 * @param pageFlag
	 *            分页标记
	 */
	private void getProductList(final String categoryId, final String pageSize, final String pageFlag)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Product p = new Product(GoodsListActivity.this);
				List<ProductVo> list = p.getProductList(categoryId, pageSize, pageFlag);
				// A null list becomes OUTTIME. Any non-null list, even an empty one, is sent as
				// code 1.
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
	 * 获取广告商品列表
	 * 
	 * @param adId
	 *            广告ID
	 */
	private void getSaleProductList(final String adId)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				Product p = new Product(GoodsListActivity.this);
				List<ProductVo> list = p.getSaleProductList(adId);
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
	 * 进度dialog
	 */
	private ProgressDialog pd;

	/**
	 * 显示进度dialog
	 */
	public void showProgressDialog()
	{
		// One dialog is created and then reused on later calls. setCancelable(true) lets the back
		// key dismiss it.
		if (pd == null)
		{
			pd = new ProgressDialog(this);
			pd.setCancelable(true);
		}
		pd.show();
	}
}
