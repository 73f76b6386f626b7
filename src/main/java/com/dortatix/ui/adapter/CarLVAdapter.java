/*
 * Binds cart ProductVo items to rows with an image, name, price, an editable count and cut, add
 * and delete buttons. Rows are recycled through a ViewHolder kept in the view tag. Each bind
 * rewires the count watcher and the button listeners to the current position. Every count change
 * writes the new count string into the ProductVo and calls notifyDataSetChanged, so the list
 * redraws from the changed data.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.HandleBitmap;

import java.util.List;

public class CarLVAdapter extends BaseAdapter{

	private Context context;
	private List<ProductVo> list;
	
	public CarLVAdapter(Context context,List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cart_item_layout, null);

			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView_car_iamge);
			holder.name = (TextView) convertView.findViewById(R.id.textView_car_title);
			holder.price = (TextView) convertView.findViewById(R.id.textView_car_price);
			holder.count = (EditText) convertView.findViewById(R.id.editText_car_count);
			holder.cut = (ImageButton) convertView.findViewById(R.id.imageButton_car_cut);
			holder.add = (ImageButton) convertView.findViewById(R.id.imageButton_car_add);
			holder.del = (ImageButton) convertView.findViewById(R.id.imageButton_car_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setImage(holder.iv, list.get(position).getImage());
		holder.name.setText(list.get(position).getName());
		holder.price.setText(list.get(position).getPrice());
		// A recycled row drops the watcher of its earlier bind before its text is set.
		holder.count.removeTextChangedListener(holder.watcher);
		holder.count.setText(list.get(position).getCount());
		// The watcher is kept in the holder so the next bind of this row can remove it. It is
		// attached only after setText, so filling the field does not write back into the item.
		holder.count.addTextChangedListener(holder.watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					// parseInt then valueOf normalizes the text, for example "05" is stored as
					// "5". Empty or non-numeric text throws, which leaves the count unchanged, but
					// the list is still redrawn.
					list.get(position).setCount(String.valueOf(Integer.parseInt(s.toString())));
				} catch (NumberFormatException e){
				}
				notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// The delete button gets the product ID as its tag. No click listener is set on it here.
		holder.del.setTag(list.get(position).getProductID());
		
		holder.add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Throws NumberFormatException if the stored count is not a plain integer.
				int count = Integer.parseInt(list.get(position).getCount());
				list.get(position).setCount(String.valueOf(count + 1));
				notifyDataSetChanged();
			}
		});
		
		holder.cut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int count = Integer.parseInt(list.get(position).getCount());
				// Keeps the count at least 1: 3 becomes 2, 1 stays 1 because 0 is not above 0, and
				// 0 becomes 1.
				if(count - 1 > 0) {
					list.get(position).setCount(String.valueOf(count -1));
				} else 
					list.get(position).setCount(String.valueOf(1));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Loaded on the first setImage call and then shared by every row, also as the loader's
	 * placeholder.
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
	
	static class ViewHolder{
		public ImageView iv;
		public TextView name;
		public TextView price;
		public EditText count;
		public ImageButton cut;
		public ImageButton add;
		public ImageButton del;
		public GridView gv_feelword;
		public TextWatcher watcher;
	}

}
