/*
 * Cart screen that lists products saved in the local product table, lets the user change counts or
 * delete rows in an edit mode, and shows a total. onResume reloads the table into productList,
 * which the adapter shares. getProductInfo then fetches current prices on a worker thread and
 * posts them to handler, which copies them in, writes them back and refreshes the total. isEdite
 * is true outside edit mode; the left title button flips it, and leaving edit mode saves
 * productList to the table.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.ProductDBUtil;
import com.dortatix.db.UserInfoSPUtil;
import com.dortatix.network.Product;
import com.dortatix.ui.adapter.CarLVAdapter;
import com.dortatix.ui.view.LoadingDialog;
import com.dortatix.util.ProductSum;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车主界面
 */
public class CartActivity extends Activity implements View.OnClickListener {
	LinearLayout linear_noProduct;
	LinearLayout linear_carsum;
	TextView tv_sum;
	ListView lv_car;
	CarLVAdapter adapter;
	/**
	 * This list is shared with CarLVAdapter and is only cleared and refilled, never replaced, so
	 * the adapter always sees it. It is constructed as an ArrayList, which the cast for checkout
	 * relies on.
	 */
	List<ProductVo> productList = new ArrayList<ProductVo>();
	private boolean isEdite = true;
	LoadingDialog cpd;
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				List<ProductVo> listrs = (List<ProductVo>) msg.obj;
				if (listrs.size() == 0) {
				} else {
					// Prices are copied by position, and only when the reply has exactly as many
					// items as the cart. A reply of another size copies nothing, yet the table is
					// still rewritten and the total recomputed.
					for (int i = 0; listrs.size() == productList.size()
							&& i < listrs.size(); i++) {
						productList.get(i).setPrice(listrs.get(i).getPrice());
					}
					ProductDBUtil pdb = new ProductDBUtil(CartActivity.this);
					pdb.updateProductById(productList);
					adapter.notifyDataSetChanged();
					tv_sum.setText(String.valueOf(ProductSum
							.getSum(productList)));

				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_car);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initListView();
		
	}

	/**
	 * 方法描述：listview初始化相关信息
	 * 
	 * @return void
	 */
	private void initview() {
		linear_noProduct = (LinearLayout) findViewById(R.id.linearLayout_noProduct);
		lv_car = (ListView) findViewById(R.id.listView_car_goods);
		adapter = new CarLVAdapter(CartActivity.this, productList);
		lv_car.setAdapter(adapter);
		linear_carsum = (LinearLayout) findViewById(R.id.linearlayout_car_sum);
		tv_sum = (TextView) findViewById(R.id.textView_car_sum);
	}
	/**
	 * 方法描述：设置标题样式
	 * @return void
	 */
	private void titleManage(boolean hasProduct) {
		// Called on every reload. It looks up the title buttons again and replaces their
		// listeners, then sets their visibility from hasProduct.
		Button btn_back = (Button) findViewById(R.id.btn_title_back);
		btn_back.setVisibility(View.INVISIBLE);
		btn_back.setText("");
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first click enters edit mode and shows the delete, add and minus controls.
				// The second click hides them, saves the edited counts and recomputes the total.
				if (isEdite) {
					btn_back.setText("");
					isEdite = false;
					setRubbishVisible(View.VISIBLE);
				} else {
					btn_back.setText("");
					isEdite = true;
					setRubbishVisible(View.GONE);
					ProductDBUtil p = new ProductDBUtil(CartActivity.this);
					p.updateProductById(productList);
					tv_sum.setText(String.valueOf(ProductSum
							.getSum(productList)));
				}
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title_content);
		tv_title.setText("");

		Button btn_menu = (Button) findViewById(R.id.btn_title_menu);
		btn_menu.setVisibility(View.INVISIBLE);
		btn_menu.setText("");
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout requires the saved login flag; the cart goes to the next screen as a
				// parcelable list.
				if(new UserInfoSPUtil(CartActivity.this).getLogin()){
					Intent intent = new Intent(CartActivity.this,
							MyOrderCommitActivity.class);
					intent.putParcelableArrayListExtra("product_list",
							(ArrayList<? extends Parcelable>) productList);
					startActivity(intent);
				}else{
					Toast.makeText(CartActivity.this, "", Toast.LENGTH_LONG).show();
				}
			}
		});
		if(hasProduct){
			btn_back.setVisibility(View.VISIBLE);
			btn_menu.setVisibility(View.VISIBLE);
		}else{
			btn_back.setVisibility(View.INVISIBLE);
			btn_menu.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_car_delete:
			String productId = (String) v.getTag();
			ProductDBUtil p = new ProductDBUtil(CartActivity.this);
			// Counts changed in edit mode are kept for the rows that stay.
			p.updateProductById(productList);
			p.deleteProductById(productId);
			// Reloading rebuilds the list from the table and sets isEdite back to true.
			initListView();
			break;
		case R.id.button_gotoshoping:
			MainActivity.getInstance().mTabHost.setCurrentTabByTag("catagory");
			break;
		default:
			break;
		}
	}

	/**
	 * 方法描述：初始化数据
	 * @return void
	 */
	public void initListView() {
		List<ProductVo> list = getContent();
		productList.clear();
		if (list == null || list.size() == 0) {
			linear_noProduct.setVisibility(View.VISIBLE);
			isEdite = false;
			titleManage(false);
			linear_carsum.setVisibility(View.GONE);
		} else {
			linear_noProduct.setVisibility(View.GONE);
			isEdite = true;
			titleManage(true);
			linear_carsum.setVisibility(View.VISIBLE);
			productList.addAll(list);
			// Product ids are joined with a trailing comma, e.g. ids 12 and 15 give "12,15,", and
			// fetched in one request.
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < productList.size(); i++) {
				buffer.append(productList.get(i).getProductID()).append(",");
			}
			getProductInfo(buffer.toString());
		}
		// The total first comes from stored prices; handler updates it if new prices arrive.
		tv_sum.setText(String.valueOf(ProductSum.getSum(productList)));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 方法描述：数据库获取商品信息
	 * 
	 * @return List<ProductVo>
	 */
	private List<ProductVo> getContent() {
		ProductDBUtil p = new ProductDBUtil(this);
		List<ProductVo> list = p.findProducts();
		return list;
	}

	/**
	 * 方法描述：控制垃圾桶是否显示
	 * 
	 * @param visible
	 * @return void
	 */
	private void setRubbishVisible(int visible) {
		// Only rows that currently have a child view are changed. Rows bound later are not touched
		// by this loop. The delete button's clicks are routed to this activity's onClick.
		for (int i = 0; i < lv_car.getAdapter().getCount(); i++) {
			View view = lv_car.getChildAt(i);
			// 不在屏幕上的行没有对应的子View
			if (view == null) {
				continue;
			}
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageButton_car_delete);
			imageView.setVisibility(visible);
			imageView.setOnClickListener(this);
			ImageButton add = (ImageButton) view
					.findViewById(R.id.imageButton_car_add);
			ImageButton cut = (ImageButton) view
					.findViewById(R.id.imageButton_car_cut);
			add.setVisibility(visible);
			cut.setVisibility(visible);
			EditText et = (EditText) view.findViewById(R.id.editText_car_count);
			et.setCursorVisible(visible == View.VISIBLE);
		}
	}

	private void getProductInfo(final String productID) {
		new Thread() {
			public void run() {
				Product p = new Product(CartActivity.this);
				List<ProductVo> listrs = p.getProductInfo(productID);
				// With no reply or an empty one nothing is posted, so the stored prices stay.
				if (listrs == null || listrs.size() == 0) {
					return;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = listrs;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	private long firstClickTime = 0;
	private long secondClickTime;

	/**
	 * Back must be pressed twice within 2000 ms to close. firstClickTime starts at 0, so the first
	 * press always shows the hint. A hint at 10000 ms followed by a press at 11500 ms finishes the
	 * activity. A press at 12500 ms shows the hint again and restarts the window.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			secondClickTime = System.currentTimeMillis();
			if ((secondClickTime - firstClickTime) < 2 * 1000)
				CartActivity.this.finish();
			else {
				Toast.makeText(this, getString(R.string.System_exit),
						Toast.LENGTH_SHORT).show();
				firstClickTime = secondClickTime;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
