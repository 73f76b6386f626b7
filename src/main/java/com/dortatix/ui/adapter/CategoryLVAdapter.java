/*
 * Binds category ProductVo items to rows with an image, a name, and a GridView filled from the
 * item's child list through a new ChildGVAdapter. After the adapter is set, the grid and the
 * number 4 are passed to SetViewHeight.setGridViewHeightBasedOnChildren. A recycled row is reused,
 * but its views are looked up with findViewById on every bind.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.HandleBitmap;
import com.dortatix.util.SetViewHeight;

import java.util.List;

public class CategoryLVAdapter extends BaseAdapter{

	private Context context;
	private List<ProductVo> list;
	
	public CategoryLVAdapter(Context context,List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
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
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.elv_group_layout, null);
		}	
		
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.imageView_category_image);
		setImage(iv_image,list.get(position).getImage());
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView_category_name);
		tv_name.setText(list.get(position).getName());
		
		GridView gv = (GridView) convertView.findViewById(R.id.gridView_elv_child);
		// A new child adapter is built on each bind, so a recycled row's grid never keeps the
		// previous category's children.
		ChildGVAdapter adapter = new ChildGVAdapter(context, list.get(position).getList());
		gv.setAdapter(adapter);
		
		// Runs after setAdapter, so the grid it receives already holds this row's child adapter.
		SetViewHeight.setGridViewHeightBasedOnChildren(gv, 4);
		
		return convertView;
	}
	
	/**
	 * Loaded once on first use and reused for every row.
	 */
	Bitmap defaultBitmap;
	private void setImage(ImageView imageView, String imageUrl) {
		if (defaultBitmap == null) {
			defaultBitmap = HandleBitmap.getBitMap(context, R.drawable.feel_user_default_head);
		}

		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setImageBitmap(defaultBitmap);
		} else {
			AsynImageLoader.getInstance(defaultBitmap).loadBitmap(imageView, imageUrl);
		}
	}

}
