/*
 * Binds a list of receiver addresses to list rows showing name, phone, city, address and post
 * code. When showSelect is on, each row also shows a select icon, and the row whose ID equals
 * addressId is the one marked selected. Tapping a row's edit area opens MyAddressEditActivity with
 * that row's position and item. That activity is started through the MyAddressActivity instance.
 * getView reads list by position, so list must still hold that index whenever the list view asks
 * for a row.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.datamodle.ReceiverUserInfoVo;
import com.dortatix.ui.MyAddressActivity;
import com.dortatix.ui.MyAddressEditActivity;
import com.dortatix.ui.R;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<ReceiverUserInfoVo> list;
	/**
	 * ID of the address currently chosen. It is compared with equals against each item's getID().
	 */
	private String addressId;
	/**
	 * When false, the select icon is hidden in every row and addressId plays no part.
	 */
	private boolean showSelect;

	public MyAddressAdapter(Context context, List<ReceiverUserInfoVo> list,
			String addressId, boolean showSelect) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.addressId = addressId;
		this.showSelect = showSelect;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows; otherwise there is one row per
		// element.
		return (list == null || list.size() == 0 ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed, so row data is read from list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new Holder is built and filled on every call and is never stored on the row, so the
		// view lookups run again for recycled rows too.
		Holder holder = new Holder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_address_item, null);
		}
		holder.textView_name = (TextView) convertView
				.findViewById(R.id.textView_myaddress_name);
		holder.textView_phone = (TextView) convertView
				.findViewById(R.id.textView_myaddress_phone);
		holder.textView_city = (TextView) convertView
				.findViewById(R.id.textView_myaddress_city);
		holder.textView_address = (TextView) convertView
				.findViewById(R.id.textView_myaddress_address);
		holder.textView_postCode = (TextView) convertView
				.findViewById(R.id.textView_myaddress_postCode);
		holder.iv_select = (ImageView) convertView
				.findViewById(R.id.imageView_address_select);
		holder.linear = (LinearLayout) convertView
				.findViewById(R.id.linearLayout_my_address_edit);

		// There are three cases. With showSelect on and a matching ID, the icon is visible and
		// selected; with showSelect on and any other ID, it is visible but unselected; otherwise
		// it is gone. For example, with addressId "7" and rows with IDs "3" and "7", only the
		// second row is selected. getID() is called first, so a null addressId simply never
		// matches.
		if (showSelect && list.get(position).getID().equals(addressId)) {
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.iv_select.setSelected(true);
		} else if (showSelect) {
			holder.iv_select.setVisibility(View.VISIBLE);
			holder.iv_select.setSelected(false);
		} else {
			holder.iv_select.setVisibility(View.GONE);
		}

		// The listener is set on every bind and replaces the old one, so a recycled row opens the
		// item at its current position.
		holder.linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyAddressEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("flag", "item");
				// The edit screen gets both the position and the parcelable item. Its result goes
				// to the MyAddressActivity singleton.
				bundle.putInt("position", position);
				bundle.putParcelable("receiverUserInfoVo", list.get(position));
				intent.putExtras(bundle);
				// The adapter's context only builds the Intent. getInstance() must return a live
				// activity at click time, because the request is sent from there with
				// REQUST_CODE_UPDATE.
				MyAddressActivity.getInstance().startActivityForResult(intent,
						MyAddressActivity.REQUST_CODE_UPDATE);
			}
		});

		holder.textView_name.setText(list.get(position).getUserName());
		holder.textView_phone.setText(list.get(position).getPhone());
		holder.textView_city.setText(list.get(position).getCity());
		holder.textView_address.setText(list.get(position).getAddress());
		holder.textView_postCode.setText(list.get(position).getPostCode());
		// The row's tag holds the address ID string, not the Holder, so code reading getTag() from
		// a row gets that ID.
		convertView.setTag(list.get(position).getID());
		return convertView;
	}

	/**
	 * Groups one row's widgets for the length of a single getView call.
	 */
	class Holder {
		TextView textView_name, textView_phone, textView_address,
				textView_postCode, textView_city;
		ImageView iv_select;
		LinearLayout linear;

	}

}
