/*
 * Shows product categories as a two-level expandable list, starting from the copy cached in the
 * local category table and then refreshing it from the server. findAllCategory reads the cache,
 * shapes it with handlerList, and asks getProductCategory for data newer than the first cached
 * entry's time. The worker thread posts the reply to handler, which rebuilds categoryList,
 * refreshes the adapter and replaces the cache. Tapping a group with children toggles its selected
 * state; tapping one without children opens GoodsListActivity for that category.
 */
package com.dortatix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.db.CategoryDBUtil;
import com.dortatix.network.Product;
import com.dortatix.ui.adapter.CategoryELVAdapter;
import com.dortatix.util.LogUtil;
import com.dortatix.util.Network;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener {
	CategoryELVAdapter adapter;
	ExpandableListView elv;
	List<ProductVo> categoryList;
	/**
	 * Message code for a null reply, kept apart from code 1, which carries a list.
	 */
	protected static final int OUTTIME = -1;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				List<ProductVo> listrs = (List<ProductVo>) msg.obj;
				if (listrs.size() == 0) {
					Toast.makeText(CategoryActivity.this,
							"",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// A first entry whose category id is "-1" leaves both the shown list and the cache
				// unchanged. Any other non-empty reply replaces both.
				if (!"-1".equals(listrs.get(0).getCategoryID())) {
					categoryList.clear();
					categoryList.addAll(handlerList(listrs));
					adapter.notifyDataSetChanged();
					CategoryDBUtil cdb = new CategoryDBUtil(
							CategoryActivity.this);
					// The old cache is cleared before the flat reply is stored, so the table holds
					// only the latest set.
					cdb.deleteAll();// 清除所有
					cdb.addCategory(listrs);
				}
				break;
			case OUTTIME:
				Toast.makeText(CategoryActivity.this,
						"",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_category);
		titleManager();
		initView();
	}

	private void initView() {
		categoryList = new ArrayList<ProductVo>();
		categoryList.addAll(findAllCategory());
		elv = (ExpandableListView) findViewById(R.id.expandableListView_category);
		adapter = new CategoryELVAdapter(this, categoryList);
		elv.setAdapter(adapter);
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				LogUtil.i("parent.getChildCount()==" + parent.getExpandableListAdapter().getChildrenCount(groupPosition));
				if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) > 0) {
					LinearLayout linear = (LinearLayout) v
							.findViewById(R.id.linearLayout_elv_group);
					if (linear.isSelected()) {
						linear.setSelected(false);
					} else {
						linear.setSelected(true);
					}
				}else{
						/*跳转到商品列表页面
						 * 并把categoryID传递过去因为没有二级目录的
						 */
						Intent intent = new Intent(CategoryActivity.this,GoodsListActivity.class);
						// groupPosition indexes categoryList, which holds only top-level entries,
						// the same list the adapter shows as groups.
						intent.putExtra("name", categoryList.get(groupPosition).getName());
						intent.putExtra("CategoryID", categoryList.get(groupPosition).getCategoryID());
						startActivity(intent);
				}
				// Returning false lets the list run its default group handling, so groups with
				// children still expand and collapse.
				return false;
			}
		});
	}

	/**
	 * 方法描述：查询数据库中类别信息，并从网络获取更新
	 * 
	 * @return List<ProductVo>
	 */
	private List<ProductVo> findAllCategory() {
		List<ProductVo> list = null;
		CategoryDBUtil cdb = new CategoryDBUtil(this);
		list = cdb.findCategorys();
		list = handlerList(list);
		// handlerList gives null for a null cache. An empty or missing cache requests everything
		// with an empty time; otherwise the first top-level entry's time is sent.
		if (list == null || list.size() == 0) {
			list = new ArrayList<ProductVo>();
			getProductCategory("0", "0", "");
		} else {
			getProductCategory("0", "0", list.get(0).getTime());
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Toggles the child grid inside the tapped row between shown and gone.
		GridView gv = (GridView) view.findViewById(R.id.gridView_elv_child);
		if (gv.getVisibility() == View.GONE) {
			gv.setVisibility(View.VISIBLE);
		} else {
			gv.setVisibility(View.GONE);
		}
	}

	private void titleManager() {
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

	/**
	 * 方法描述：获取类别信息
	 * 
	 * @param _CategoryID
	 * @param pageSize
	 * @param time
	 * @return void
	 */
	private void getProductCategory(final String _CategoryID,
			final String pageSize, final String time) {
		// Without a network the request is dropped after a toast, and the cached categories stay
		// on screen.
		if (!Network.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			public void run() {
				Product p = new Product(CategoryActivity.this);
				List<ProductVo> listrs = p.getProductCategory(_CategoryID,
						pageSize, time);
				if (listrs == null) {
					handler.sendEmptyMessage(OUTTIME);
					;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = listrs;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * 方法描述：给数据添加一级目录
	 * 
	 * @param list
	 * @return List<ProductVo>
	 */
	private List<ProductVo> handlerList(List<ProductVo> list) {
		// Builds one level of nesting. Entries with parent id "0" become groups, and each entry
		// whose parent id equals a group's category id is appended to that group's own list. For
		// example, A (id 1, parent 0), B (id 2, parent 1) and C (id 3, parent 2) give [A] with A's
		// list [B]. C has no top-level parent and is dropped. The child lists belong to the input
		// objects and are filled in place.
		List<ProductVo> newList = null;
		if (list == null) {
			return null;
		}
		newList = new ArrayList<ProductVo>();
		// 取出一级目录
		for (int i = 0; i < list.size(); i++) {
			if ("0".equals(list.get(i).getParentID())) {
				newList.add(list.get(i));
			}
		}
		// 把子目录挂到对应的一级目录下
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < newList.size(); j++) {
				if (newList.get(j).getCategoryID()
						.equals(list.get(i).getParentID())) {
					newList.get(j).getList().add(list.get(i));
				}
			}
		}
		return newList;
	}

	private long firstClickTime = 0;
	private long secondClickTime;

	/**
	 * Same two-press rule as the cart: a second back press within 2000 ms of the one that showed
	 * the hint finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			secondClickTime = System.currentTimeMillis();
			if ((secondClickTime - firstClickTime) < 2 * 1000)
				CategoryActivity.this.finish();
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
