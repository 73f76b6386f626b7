/*
 * Lists cancelled orders. Each row shows the order ID, price and time, a fixed "cancelled" state
 * label in the paying-info color, and a Gallery of the order's product images. The gallery URLs
 * come from the order's base image URL joined with each comma-separated image name. Tapping a row
 * opens MyOrderCommitDetailActivity with the TradeVo and the flag "cancel".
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

public class MyOrder_CancelAdapter extends BaseAdapter {

	Context context;
	List<TradeVo> list;
	LayoutInflater inflater;

	public MyOrder_CancelAdapter(Context context, List<TradeVo> list) {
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
		// The widgets are looked up once per inflated row and stored as its tag. A recycled row
		// gets them back from getTag() without new lookups.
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

			// The state color and text are the same for every row here. They are set only when a
			// row is created, and recycled rows keep them.
			holder.textView_state
					.setTextColor(context
							.getResources()
							.getColor(R.color.order_item_paying_info_textcolor));
			// The label reads "cancelled".
			holder.textView_state.setText("已取消");

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.textView_order_ID.setText(list.get(position).getID());
		holder.textView_order_Price.setText(list.get(position).getPrice());
		holder.textView_order_time.setText(list.get(position).getTime());

		List<String> list_url = new ArrayList<String>();
		String URL = list.get(position).getImageURL();
		// Names are appended to the base with no separator. For example, base "B" and names
		// "a.jpg,b.jpg" give "Ba.jpg" and "Bb.jpg". An empty name string splits into one empty
		// element, which yields the base alone, and trailing empty names such as in "a,b," are
		// dropped.
		String[] imageNames = list.get(position).getImageName().split(",");
		for (int i = 0; i < imageNames.length; i++) {
			list_url.add(URL + imageNames[i]);
		}

		// A fresh gallery adapter is set on every bind, so a recycled row never keeps the previous
		// order's images.
		holder.gallery.setAdapter(new MyOrder_Gallery_Adapter(context, list_url));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyOrderCommitDetailActivity.class);
				// putExtra with an object requires TradeVo to be Parcelable or Serializable.
				intent.putExtra("tradeVO", list.get(position));
				intent.putExtra("flag", "cancel");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's widgets. It is stored as the row's tag and reused when the row is recycled.
	 */
	class Holder {
		Gallery gallery;
		TextView textView_order_ID, textView_order_Price, textView_order_time,
				textView_state;
	}

}
