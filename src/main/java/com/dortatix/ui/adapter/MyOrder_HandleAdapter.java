/*
 * Binds TradeVo orders to my_order_list_item rows that show the ID, price, time and a Gallery of
 * product images. getView reuses rows through a Holder kept in the view's tag. It fills in the
 * per-order fields and rebuilds the image URLs from each order's base URL and comma-separated
 * names. The row button asks for confirmation, then hands the order to
 * MyOrderActivity.getInstance().confirmOrder. Tapping the row opens MyOrderCommitDetailActivity
 * with the order and the flag "handle".
 */
package com.dortatix.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.ui.MyOrderActivity;
import com.dortatix.ui.MyOrderCommitDetailActivity;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.HandleBitmap;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_HandleAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<TradeVo> list;
	Bitmap defaultBitmap;

	public MyOrder_HandleAdapter(Context context, List<TradeVo> tradelist) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = tradelist;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView, which reads list with no null check, is never
		// called in that case.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The state label, its color and the button text are the same for every order here, so
		// they are set only at inflation and recycled rows keep them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_order_list_item, null);
			holder = new Holder();
			holder.gallery = (Gallery) convertView
					.findViewById(R.id.gallery_myorder_product_list);
			holder.textView_order_ID = (TextView) convertView
					.findViewById(R.id.textView_myorder_id);
			holder.textView_order_Price = (TextView) convertView
					.findViewById(R.id.textView_myorder_money);
			holder.textView_order_time = (TextView) convertView
					.findViewById(R.id.textView_myorder_time);
			holder.textView_state = (TextView) convertView
					.findViewById(R.id.textView_myorder_state);
			holder.btn_pay_again = (Button) convertView
					.findViewById(R.id.button_order_pay_again);

			holder.btn_pay_again.setVisibility(View.VISIBLE);

			holder.textView_state.setTextColor(context.getResources().getColor(
					R.color.order_item_paying_info_textcolor));
			holder.textView_state.setText("处理中");
			holder.btn_pay_again.setText("确认收货");

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.textView_order_ID.setText(list.get(position).getID());
		holder.textView_order_Price.setText(list.get(position).getPrice());
		holder.textView_order_time.setText(list.get(position).getTime());
		List<String> list_url = new ArrayList<String>();
		String URL = list.get(position).getImageURL();
		// Base "u/" with names "a.jpg,b.jpg" gives "u/a.jpg" and "u/b.jpg"; an empty name string
		// still yields one entry, the base alone.
		String[] imageNames = list.get(position).getImageName().split(",");
		for (int i = 0; i < imageNames.length; i++) {
			list_url.add(URL + imageNames[i]);
		}
		// A fresh gallery adapter on every bind replaces the images a recycled row showed before.
		holder.gallery.setAdapter(new MyOrder_Gallery_Adapter(context,
				list_url));

		// Reattached on every bind so a recycled row acts on its current position;
		// list.get(position) runs at click time and reads whatever order is at that index then.
		holder.btn_pay_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您确定该订单已收货？");
				builder.setNegativeButton("返回", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MyOrderActivity.getInstance().confirmOrder(
										list.get(position));
							}
						});
				builder.create().show();
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyOrderCommitDetailActivity.class);
				intent.putExtra("tradeVO", list.get(position));
				intent.putExtra("flag", "handle");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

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

	/**
	 * Caches child views so findViewById runs once per inflated row, not on every bind.
	 */
	class Holder {
		Gallery gallery;
		TextView textView_order_ID;
		TextView textView_order_Price;
		TextView textView_order_time;
		Button btn_pay_again;
		TextView textView_state;
	}
}
