/*
 * Supplies gallery cells built in code. Each cell is a GalleryChild sized from MoreActivity's
 * width, holding an ImageView whose background is the drawable resource ID at that position, with
 * a fixed label and the position as its id.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortatix.ui.MoreActivity;
import com.dortatix.ui.view.GalleryChild;

import java.util.List;

public class GalleryMoreSettingAdapter extends BaseAdapter {
	private Context m_context;
	int width;
	int height;
	private List<Integer> images;
	
	public GalleryMoreSettingAdapter(Context context, List<Integer> images) {
		m_context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is returned unchanged, so it keeps the image, label and id of the
		// position it was built for.
		if (convertView == null) {
			GalleryChild gChild = new GalleryChild(m_context);
			// With a width of 320, the cell is (320 - 20) / 3 = 100 wide and (int)(320 / 3 * 0.8)
			// = (int)(106 * 0.8) = 84 high, because 320 / 3 is integer division.
			gChild.setWidth((MoreActivity.getInstance().getWidth()
					- 20) / 3);
			gChild.setHeight((int) (MoreActivity.getInstance().getWidth() / 3 * 0.8));
			ImageView imageView = new ImageView(m_context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setBackgroundResource(images.get(position));
			gChild.setContentView(imageView);
			gChild.setLabel("产品名称");
			gChild.setId(position);
			convertView = gChild;
		}
		return convertView;
	}
}
