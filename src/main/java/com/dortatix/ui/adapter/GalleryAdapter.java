package com.dortatix.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;

import java.util.List;

/**
 * Product images of the detail screen. The gallery is endless: position p shows image
 * p % imgs.length, and the tapped position gets a highlighted frame.
 */
public class GalleryAdapter extends BaseAdapter {

	public String[] imgs;
	private Context context;
	private int w;
	private int h;
	private int selectItem = -1;

	/**
	 * w and h are the screen size; each image takes half its width and a quarter of its height.
	 */
	public GalleryAdapter(Context context, List<String> urls, int w, int h) {
		this.context = context;
		this.imgs = urls.toArray(new String[urls.size()]);
		this.w = w;
		this.h = h;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imgs.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imgs[position % imgs.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_product_list_item, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(w / 2, h / 4));
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageview_gallery_product_item);
		AsynImageLoader.setImage(context, iv, imgs[position % imgs.length]);
		convertView.findViewById(R.id.linearlayout_item_back).setBackgroundColor(
				position == selectItem ? Color.rgb(0xFF, 0x66, 0x00) : Color.TRANSPARENT);
		return convertView;
	}

}
