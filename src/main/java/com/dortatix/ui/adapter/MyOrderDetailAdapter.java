/*
 * Lists the products of one order, each with an image, name and price. A comment button is shown
 * only for items whose getComment() is "0". Tapping the button opens MyCommentActivity with the
 * ProductVo under "productVo". Tapping anywhere else on the row opens GoodsDetailActivity with the
 * same item under "product". Both pass the object through putExtra, so ProductVo must be
 * Parcelable or Serializable.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.GoodsDetailActivity;
import com.dortatix.ui.MyCommentActivity;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.HandleBitmap;

import java.util.List;

public class MyOrderDetailAdapter extends BaseAdapter {
	List<ProductVo> list;
	Context context;
	Bitmap defaultBitmap;

	public MyOrderDetailAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_order_detail_item_layout, null);
		}
		ImageView imageView_product = (ImageView) convertView
				.findViewById(R.id.imageView_my_order_detail);
		TextView tv_productName = (TextView) convertView
				.findViewById(R.id.textView_my_order_detail_productName);
		TextView tv_productPrice = (TextView) convertView
				.findViewById(R.id.textView_my_order_detail_productCounts);
		Button btn_comment = (Button) convertView
				.findViewById(R.id.button_order_detail_comment);

		// Only the exact string "0" shows the button. Any other value makes it INVISIBLE, which
		// unlike GONE still keeps its space, so rows line up whether or not the button shows.
		// getComment() is called first, so it must not return null.
		if (list.get(position).getComment().equals("0")) {
			btn_comment.setVisibility(View.VISIBLE);
		} else {
			btn_comment.setVisibility(View.INVISIBLE);
		}

		setImage(imageView_product, list.get(position).getImageURL());
		tv_productName.setText(list.get(position).getProductName());
		tv_productPrice.setText(list.get(position).getPrice());

		// Both listeners are replaced on every bind, so a recycled row always acts on the item at
		// its current position.
		btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyCommentActivity.class);
				intent.putExtra("productVo", list.get(position));
				// Started from the adapter's context. A non-Activity context would need
				// FLAG_ACTIVITY_NEW_TASK to launch.
				context.startActivity(intent);
			}
		});

		// Covers the whole row. A tap on the clickable button is handled by the button's listener
		// instead.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("product", list.get(position));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Empty or null URLs show the lazily built default bitmap. All others load asynchronously with
	 * that bitmap as fallback.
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
