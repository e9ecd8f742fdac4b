/*
 * Shows each string of the list as one plain TextView built in code, with no layout file. Padding,
 * size and grey colour are set only when a view is first created. A recycled view keeps that
 * styling and just receives new text.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.parent.R;

import java.util.List;

/**
 * 缴费订单详情底部的订单信息，每行一条文字（订单号、下单时间等）
 */
public class HomeEduPayDetailsBottomAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public HomeEduPayDetailsBottomAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows.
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
		// The cast holds because getView only ever returns TextViews, so any view handed back for
		// reuse is one. Padding is in pixels and the text size in sp.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setPadding(20, 6, 20, 6);
			textView.setTextSize(13);
			textView.setTextColor(context.getResources().getColor(R.color.color_999999));
		}
		textView.setText(list.get(position));
		return textView;
	}
}
