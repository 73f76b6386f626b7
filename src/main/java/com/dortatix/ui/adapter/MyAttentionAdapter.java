/*
 * Shows saved products as rows with an image, name, price and time, plus a delete icon whose
 * visibility comes from each item. Tapping the delete area opens a confirmation dialog. Confirming
 * hands the row's ProductVo to MyAttentionActivity.cancelAttention, and the adapter's own list is
 * not touched here. Images go through AsynImageLoader, and a default bitmap is built on first use
 * and shared by every row of this adapter.
 */
package com.dortatix.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.MyAttentionActivity;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.HandleBitmap;

import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

	List<ProductVo> list;
	Context context;
	LayoutInflater inflater;
	/**
	 * Built from feel_user_default_head on the first setImage call and reused after that. It is
	 * also handed to the loader as its fallback image.
	 */
	Bitmap defaultBitmap;

	public MyAttentionAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return (list == null ? 0 : list.size());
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
		// The layout is inflated only for new rows. Widgets are still looked up on every bind
		// because no holder is kept.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_attention_item, null);
		}

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView_my_attenttion);
		TextView textView_title = (TextView) convertView
				.findViewById(R.id.textView_my_attention_productName);
		TextView textView_money = (TextView) convertView
				.findViewById(R.id.textView_my_attention_price);
		TextView textView_time = (TextView) convertView
				.findViewById(R.id.textView_my_attention_time);
		ImageView imageView_rubbish = (ImageView) convertView
				.findViewById(R.id.imageView_my_attention_rubbish);
		LinearLayout layout_rubbish = (LinearLayout) convertView
				.findViewById(R.id.linearlayout_my_collect_rubbish);

		setImage(imageView, list.get(position).getImage());
		textView_title.setText(list.get(position).getName());
		textView_money.setText(list.get(position).getPrice());
		textView_time.setText(list.get(position).getTime());

		// Only a value of exactly 1 shows the icon, and any other value hides it. Only the icon is
		// hidden; the listener below is attached to layout_rubbish either way.
		if (list.get(position).getRubbishVisible() == 1) {
			imageView_rubbish.setVisibility(View.VISIBLE);
		} else {
			imageView_rubbish.setVisibility(View.GONE);
		}

		if (imageView_rubbish != null) {

			layout_rubbish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is built on the adapter's context, and Android only shows an
					// AlertDialog on an Activity context.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					// The message asks the user to confirm deleting this saved item.
					builder.setMessage("你确定删除该收藏么？");
					builder.setPositiveButton("删除",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// position is fixed when the row is bound, and the listener is
									// replaced on each bind. Because of that, this passes the item
									// currently shown in the row.
									MyAttentionActivity.getInstance()
											.cancelAttention(list.get(position));
								}
							});
					// A null listener lets the cancel button just close the dialog.
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}
			});
		}
		return convertView;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, and both show the default bitmap at once. Any
	 * other URL goes to the loader.
	 */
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

}
