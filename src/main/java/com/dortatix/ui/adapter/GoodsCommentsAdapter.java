/*
 * Binds CommentVO entries to rows showing the content, the user name, the time and a five-icon
 * rating. The views of each new row are found once and kept in a Holder in the view tag. The
 * rating string is parsed and mapped onto the five icons in order.
 */
package com.dortatix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.CommentVO;
import com.dortatix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentsAdapter extends BaseAdapter{
	
	Context context;
	List<CommentVO> list;
	LayoutInflater inflater;
	
	
	public GoodsCommentsAdapter(Context context, List<CommentVO> list){
		this.context = context;
		this.list = list;
		// Created once from the context and reused for every inflate.
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return (list==null)?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so no CommentVO can be read back through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.goods_comment_list_item, null);
			h = new Holder();
			h.iView1 = (ImageView)convertView.findViewById(R.id.imageView_course_degree1);
			h.iView2 = (ImageView)convertView.findViewById(R.id.imageView_course_degree2);
			h.iView3 = (ImageView)convertView.findViewById(R.id.imageView_course_degree3);
			h.iView4 = (ImageView)convertView.findViewById(R.id.imageView_course_degree4);
			h.iView5 = (ImageView)convertView.findViewById(R.id.imageView_course_degree5);
			h.textView_content = (TextView)convertView.findViewById(R.id.textView_goods_commentList_content_item);
			h.textView_userName = (TextView)convertView.findViewById(R.id.textView_goods_commentList_userName_item);
			h.textView_contentTime = (TextView)convertView.findViewById(R.id.textView_goods_commentList_commentTime_item);
			convertView.setTag(h);
		}else{
			h = (Holder) convertView.getTag();
		}
		// bind the current item also when the row view is recycled
		h.textView_content.setText(list.get(position).getContent());
		h.textView_userName.setText(list.get(position).getName());
		h.textView_contentTime.setText(list.get(position).getTime());
		
		// A non-numeric rating throws NumberFormatException. A rating of 3 checks icons 1 to 3 and
		// unchecks 4 and 5. Values above 5 check all five, and 0 or below check none.
		int int_rating = Integer.parseInt(list.get(position).getRating());
        // Built on each bind only to index the five icons by position.
        List<ImageView> ln = new ArrayList<ImageView>();
        ln.add(h.iView1);
        ln.add(h.iView2);
        ln.add(h.iView3);
        ln.add(h.iView4);
        ln.add(h.iView5);
		// Every icon is set on each bind, so a recycled row keeps no icons from its previous
		// comment. A rating of n fills the first n icons.
		for(int i=0; i<5; i++){
			if(i<int_rating){
				ln.get(i).setImageResource(R.drawable.course_degree_checked);
			}else{
				ln.get(i).setImageResource(R.drawable.course_degree_unchecked);
			}
		}
		return convertView;
	}
	
	class Holder{
		TextView textView_content;
		TextView textView_userName;
		TextView textView_contentTime;
		ImageView iView1;
		ImageView iView2;
		ImageView iView3;
		ImageView iView4;
		ImageView iView5;
	}

}
