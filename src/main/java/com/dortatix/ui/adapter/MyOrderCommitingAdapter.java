/*
 * Lists the products of an order being placed, with each row showing a product image, name, price
 * and count. Each bind reads the item from list by position. Images load through AsynImageLoader,
 * and a default bitmap is built on the first setImage call and then reused.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.HandleBitmap;

import java.util.List;

public class MyOrderCommitingAdapter extends BaseAdapter {

	List<ProductVo> list;
	Context context;
	Bitmap defaultBitmap;

	/**
	 * Leaves context and list null. Only a null list is handled, since getCount then reports zero
	 * rows and getView is not asked for any.
	 */
	public MyOrderCommitingAdapter() {
	}

	public MyOrderCommitingAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size() - 1);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflater is fetched from context for each new row rather than stored. Recycled
			// rows skip inflation but still repeat the view lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_committing_order_list_item, null);
		}
		ImageView imageView_product = (ImageView) convertView
				.findViewById(R.id.imageView_my_commiting_product_item);
		TextView tv_productName = (TextView) convertView
				.findViewById(R.id.textView_my_commiting_productName_item);
		TextView tv_productPrice = (TextView) convertView
				.findViewById(R.id.textView_my_commiting_product_price);
		TextView tv_productCount = (TextView) convertView
				.findViewById(R.id.textView_my_commiting_productCount_item);
		// The image is requested before the text is set. Rows with an empty URL get the default
		// bitmap at once.
		setImage(imageView_product, list.get(position).getImage());
		tv_productName.setText(list.get(position).getProductName());
		tv_productPrice.setText(list.get(position).getPrice());
		tv_productCount.setText(list.get(position).getCount());
		return convertView;
	}

	/**
	 * A null or empty URL shows the default bitmap directly. Any other URL is handed to the shared
	 * loader, with the default bitmap as its fallback.
	 */
	private void setImage(ImageView imageView, String imageUrl) {
		if (defaultBitmap == null) {
			defaultBitmap = HandleBitmap.getBitMap(context,
					R.drawable.feel_user_default_head);
		}
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setImageBitmap(defaultBitmap);
		} else {
			AsynImageLoader.getInstance(defaultBitmap).loadBitmap(imageView,
					imageUrl);
		}
	}

}
