/*
 * Binds ProductVo items to grid cells that show an image, the name, the price after a currency
 * sign and the attention text. Views are looked up with findViewById on each bind rather than
 * cached. Images go through setImage, which shows a shared default bitmap for an empty URL and
 * otherwise passes the view, the URL and that bitmap to AsynImageLoader.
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

public class GoodsGVAdapterV1 extends BaseAdapter{

	private Context context;
	private List<ProductVo> list;
	
	public GoodsGVAdapterV1(Context context,List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero cells.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item_v1, null);
		}	
		
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.imageView_goods_image);
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView_goods_name);
		TextView tv_price = (TextView) convertView.findViewById(R.id.textView_goods_price);
		TextView tv_attention = (TextView) convertView.findViewById(R.id.textView_goods_attention);
		
		tv_name.setText(list.get(position).getName());
		// The price string is shown as it is, after the sign, so "25" shows as "￥25".
		tv_price.setText("￥" + list.get(position).getPrice());
		tv_attention.setText(list.get(position).getAttention());
		setImage(iv_image,list.get(position).getImage());
		
		return convertView;
	}
	
	/**
	 * Loaded from a drawable on the first setImage call and reused for every cell.
	 */
	Bitmap defaultBitmap;
	private void setImage(ImageView imageView, String imageUrl) {
		if (defaultBitmap == null) {
			defaultBitmap = HandleBitmap.getBitMap(context, R.drawable.feel_user_default_head);
		}

		// TextUtils.isEmpty is true for both null and "", so either case shows the default bitmap
		// without starting a load.
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setImageBitmap(defaultBitmap);
		} else {
			AsynImageLoader.getInstance(defaultBitmap).loadBitmap(imageView, imageUrl);
		}
	}

}
