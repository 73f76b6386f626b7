/*
 * Builds one page per HomeVo with its advert image, loaded asynchronously. Tapping a page starts
 * GoodsListActivity with "fromAd" set to true plus the advert's ID and name. instantiateItem adds
 * the page to the container and returns that same view as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the object it is given. Pages are
 * not cached, so each call inflates a fresh view.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortatix.datamodle.HomeVo;
import com.dortatix.ui.GoodsListActivity;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;

import java.util.List;

/**
 * Home advert pages; tapping one opens the products of that advert.
 */
public class HomeViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<HomeVo> list;

	public HomeViewPagerAdapter(Context context, List<HomeVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final HomeVo ad = list.get(position);
		// The container is passed to inflate with attachToRoot false, so the page gets its layout
		// params from the container; it is added to the container explicitly further down.
		View view = LayoutInflater.from(context).inflate(R.layout.home_vp_item, container, false);
		ImageView iv_ad = (ImageView) view.findViewById(R.id.imageView_ad);
		AsynImageLoader.setImage(context, iv_ad, ad.getImage());
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsListActivity.class);
				// Ad pages send AdID together with fromAd, whereas category cells send CategoryID.
				intent.putExtra("fromAd", true);
				intent.putExtra("AdID", ad.getAdID());
				intent.putExtra("name", ad.getName());
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
