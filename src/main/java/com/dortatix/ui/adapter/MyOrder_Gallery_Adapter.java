/*
 * Shows a list of image URL strings, one image per row, each loaded asynchronously into the row's
 * ImageView. A null list counts as empty, and ids are positions.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;

import java.util.List;

/**
 * Product images of one order row.
 */
public class MyOrder_Gallery_Adapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MyOrder_Gallery_Adapter(Context context, List<String> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_order_gallery_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageView_gallery_Item);
		// Set on every call, on recycled rows too, so a reused view loads this position's URL
		// rather than the one it showed before.
		AsynImageLoader.setImage(context, iv, list.get(position));
		return convertView;
	}

}
