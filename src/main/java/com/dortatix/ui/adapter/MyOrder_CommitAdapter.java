/*
 * Lists completed orders. Each row shows the order ID, price and time, a fixed "completed" state
 * label in the paying-info color, and a Gallery of product images. The image URLs are built by
 * appending each comma-separated name from getImageName() to getImageURL(). Tapping a row opens
 * MyOrderCommitDetailActivity with the TradeVo under "tradeVO" and the flag "commited". Rows reuse
 * a Holder stored as the view's tag.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.ui.MyOrderCommitDetailActivity;
import com.dortatix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_CommitAdapter extends BaseAdapter {

	Context context;
	List<TradeVo> list;
	LayoutInflater inflater;

	public MyOrder_CommitAdapter(Context context, List<TradeVo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id equals its position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its widgets found once, then the Holder is saved as the tag.
		// Recycled rows take the Holder back from getTag().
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

			holder.textView_order_ID.setText(list.get(position).getID());
			holder.textView_order_Price.setText(list.get(position).getPrice());
			holder.textView_order_time.setText(list.get(position).getTime());
			// The color and the label text are the same for all rows, so they are set only when
			// the row is created.
			holder.textView_state
					.setTextColor(context
							.getResources()
							.getColor(R.color.order_item_paying_info_textcolor));
			// The label reads "completed".
			holder.textView_state.setText("已完成");

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// These run on every bind, new or recycled, so each row shows the order now at its
		// position.
		holder.textView_order_ID.setText(list.get(position).getID());
		holder.textView_order_Price.setText(list.get(position).getPrice());
		holder.textView_order_time.setText(list.get(position).getTime());

		List<String> list_url = new ArrayList<String>();
		String URL = list.get(position).getImageURL();
		// For example, base "B" with names "x.png,y.png" gives "Bx.png" and "By.png", since no
		// separator is added. A name string with no comma gives a single URL.
		String[] imageNames = list.get(position).getImageName().split(",");
		for (int i = 0; i < imageNames.length; i++) {
			list_url.add(URL + imageNames[i]);
		}

		// A new gallery adapter is built on each bind, so old images never carry over to a
		// recycled row.
		holder.gallery.setAdapter(new MyOrder_Gallery_Adapter(context, list_url));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyOrderCommitDetailActivity.class);
				intent.putExtra("tradeVO", list.get(position));
				// The detail screen gets "commited" here, where the cancelled-orders list passes
				// "cancel".
				intent.putExtra("flag", "commited");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's widgets and lives on as the row view's tag.
	 */
	class Holder {
		Gallery gallery;
		TextView textView_order_ID, textView_order_Price, textView_order_time,
				textView_state;
	}

}
