/*
 * Feeds a spinner or list with AddAddressVO items, one row each that shows the item's name. A null
 * list counts as empty, and ids are just positions.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortatix.datamodle.AddAddressVO;
import com.dortatix.ui.R;

import java.util.List;

/**
 * Spinner of provinces, cities or zones; each row shows the region name.
 */
public class AddressEditAdapter extends BaseAdapter {

	private Context context;
	private List<AddAddressVO> list;

	public AddressEditAdapter(Context context, List<AddAddressVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With a null list the count is zero, so getItem and getView are never asked for a
		// position and never touch the list.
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
			// Only a new row is inflated; a recycled row keeps its view and only gets the new name
			// below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView_addAddressName);
		tv_name.setText(list.get(position).getName());
		return convertView;
	}

}
