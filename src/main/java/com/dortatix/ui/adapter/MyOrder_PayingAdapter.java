/*
 * Binds pending-payment orders to my_order_list_item rows, using the same Holder reuse and
 * comma-separated image URL building as the handle adapter's rows. Each row has two buttons: one
 * opens MyOrderCommitSuccessActivityV1 with the order and the flag "paying", and the other asks
 * for confirmation before passing the order to MyOrderActivity.getInstance().cancel. Tapping the
 * row opens MyOrderCommitDetailActivity through MyOrderActivity under PAYING_REQUEST_CODE.
 */
package com.dortatix.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.dortatix.datamodle.TradeVo;
import com.dortatix.ui.MyOrderActivity;
import com.dortatix.ui.MyOrderCommitDetailActivity;
import com.dortatix.ui.MyOrderCommitSuccessActivityV1;
import com.dortatix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MyOrder_PayingAdapter extends BaseAdapter {

	Context context;
	List<TradeVo> list;
	LayoutInflater inflater;
	
	public MyOrder_PayingAdapter(Context context,List<TradeVo> tradelist) {
		this.context = context;
		this.list=tradelist;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		Holder holder ;
		// The label, its color, both buttons' visibility and the cancel text are identical for
		// every pending order, so they are set only when a row is inflated and recycled rows keep
		// them.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.my_order_list_item, null);
			holder=new Holder();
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
			holder.btn_pay_comment = (Button) convertView
					.findViewById(R.id.button_pay_or_coment);
			holder.btn_pay_again = (Button) convertView
					.findViewById(R.id.button_order_pay_again);
			holder.textView_state.setTextColor(context.getResources().getColor(R.color.order_item_paying_info_textcolor));
			holder.btn_pay_again.setVisibility(View.VISIBLE);
			holder.btn_pay_comment.setVisibility(View.VISIBLE);
			holder.textView_state.setText("待付款");
			holder.btn_pay_again.setText("取消订单");
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		holder.textView_order_ID.setText(list.get(position).getID());
		holder.textView_order_Price.setText(list.get(position).getPrice());
		holder.textView_order_time.setText(list.get(position).getTime());
		
		List<String> list_url=new ArrayList<String>();
		String URL=list.get(position).getImageURL();
		
		// Base "u/" with names "a.jpg,b.jpg" yields "u/a.jpg" and "u/b.jpg"; split drops trailing
		// empty pieces, so "a.jpg," gives just one URL.
		String[] imageNames = list.get(position).getImageName().split(",");
		for (int i = 0; i < imageNames.length; i++) {
			list_url.add(URL+imageNames[i])	;
		}
		// Replaced on every bind so a recycled row never shows a previous order's images.
		holder.gallery.setAdapter(new MyOrder_Gallery_Adapter(context, list_url));
		
		// Click listeners are set on every bind, so each captures this call's position; the order
		// itself is fetched from list only when clicked.
		holder.btn_pay_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MyOrderCommitSuccessActivityV1.class);
				// This extra uses the key "tradeVo", spelled differently from the "tradeVO" key
				// the row click uses.
				intent.putExtra("tradeVo", list.get(position));
				intent.putExtra("flag", "paying");
				// Started from MyOrderActivity's instance rather than context, so the launch does
				// not depend on what kind of Context this adapter was given.
				MyOrderActivity.getInstance().startActivity(intent);
			}
		});
		
		holder.btn_pay_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//取消订单
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您确定取消该订单么？");
				builder.setNegativeButton("返回", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button reaches cancel; the negative button's null
						// listener just closes the dialog.
						MyOrderActivity.getInstance().cancel(list.get(position));
					}
				});
				builder.create().show();
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyOrderCommitDetailActivity.class);
				intent.putExtra("tradeVO", list.get(position));
				intent.putExtra("flag", "paying");
				// startActivityForResult is an Activity method. Going through MyOrderActivity
				// returns the result to that activity.
				MyOrderActivity.getInstance().startActivityForResult(intent,MyOrderActivity.PAYING_REQUEST_CODE);
			}
		});
		
		return  convertView;
	}

	
	 /**
	  * Child views found once per inflated row and kept in its tag.
	  */
	 class Holder{
		 Gallery gallery;
			TextView textView_order_ID;
			TextView textView_order_Price;
			TextView textView_order_time;
			 Button btn_pay_comment;
			 Button btn_pay_again;
			 TextView textView_state;
	 }
	
}
