/*
 * Feeds a grid with sub-category ProductVo items, one name cell each. Tapping a cell starts
 * GoodsListActivity with that category's ID under "CategoryID" and its name under "name".
 * CategoryELVAdapter builds a new one of these for every child row it shows.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.GoodsListActivity;
import com.dortatix.ui.R;

import java.util.List;

/**
 * Grid of sub-categories; a cell opens the product list of its category.
 */
public class ChildGVAdapter extends BaseAdapter {

	private Context context;
	private List<ProductVo> list;

	public ChildGVAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getView is never reached with it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.elv_child_item_layout, null);
		}
		// Final so the listener can capture it. A recycled cell gets a new listener on every call,
		// so it never opens the category of the position it showed before.
		final ProductVo category = list.get(position);
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView_child_item_name);
		tv_name.setText(category.getName());
		// The grid sits inside list rows that take item clicks, so each cell handles its own.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsListActivity.class);
				intent.putExtra("CategoryID", category.getCategoryID());
				intent.putExtra("name", category.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
