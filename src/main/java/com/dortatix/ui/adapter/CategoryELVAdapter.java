package com.dortatix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortatix.datamodle.ProductVo;
import com.dortatix.ui.R;
import com.dortatix.util.AsynImageLoader;
import com.dortatix.util.SetViewHeight;

import java.util.List;

/**
 * First-level categories as groups. A group with sub-categories has exactly one child: a grid
 * of all its sub-categories; a group without any has no child, so CategoryActivity opens its
 * product list instead.
 */
public class CategoryELVAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<ProductVo> list;

	public CategoryELVAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getList().isEmpty() ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.elv_group_layout, null);
			// The group layout also serves CategoryLVAdapter, which fills this grid; here the
			// sub-categories are the group's child instead.
			convertView.findViewById(R.id.gridView_elv_child).setVisibility(View.GONE);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.imageView_category_image);
		AsynImageLoader.setImage(context, iv_image, list.get(groupPosition).getImage());
		TextView tv_name = (TextView) convertView.findViewById(R.id.textView_category_name);
		tv_name.setText(list.get(groupPosition).getName());
		convertView.findViewById(R.id.linearLayout_elv_group).setSelected(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.elv_child_layout, null);
		}
		GridView gv = (GridView) convertView.findViewById(R.id.gridView_elv_child);
		gv.setAdapter(new ChildGVAdapter(context, list.get(groupPosition).getList()));
		// A grid inside a list row only shows its first line unless given its full height.
		SetViewHeight.setGridViewHeightBasedOnChildren(gv, 4);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
