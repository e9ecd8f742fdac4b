/*
 * Binds a list of monthly trade detail beans to grid cells. Each cell shows a spending place, an
 * amount and an image taken from a list of resource IDs. getView inflates a cell only when no view
 * is being recycled, and it keeps the three child views in a ViewHolder stored as the view's tag.
 * A recycled cell reuses those views and only has its content rewritten.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.OneCardMonthTradeDetailsItemBean;
import com.xiao.parent.utils.CheckEmptyUtil;

import java.util.List;

public class OneCardMonthTradeGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<OneCardMonthTradeDetailsItemBean> resList;
	/**
	 * Drawable resource IDs, applied to cells in turn by position.
	 */
	private List<Integer> list_color;

	public OneCardMonthTradeGridViewAdapter(Context context, List<OneCardMonthTradeDetailsItemBean> resList, List<Integer> list_color) {
		this.context = context;
		this.resList = resList;
		this.list_color = list_color;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero cells, so the grid draws nothing instead of failing in
		// size().
		return resList == null ? 0 : resList.size();
	}

	@Override
	public Object getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_onecard_trade_month_gridview, parent, false);
			viewHolder.textview_spend_place = (TextView) view.findViewById(R.id.textview_spend_place);
			viewHolder.textview_spend_money = (TextView) view.findViewById(R.id.textview_spend_money);
			viewHolder.imageview_spend_place = (ImageView) view.findViewById(R.id.imageview_spend_place);
			// Storing the holder as the tag lets later binds skip the findViewById lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// An empty address is written as "" rather than skipped, so a recycled cell does not keep
		// the previous row's place.
		if (CheckEmptyUtil.isEmpty(resList.get(position).getAddress())) {
			viewHolder.textview_spend_place.setText("");
		} else {
			viewHolder.textview_spend_place.setText(resList.get(position).getAddress());
		}
		if (CheckEmptyUtil.isEmpty(resList.get(position).getTotalFee())) {
			viewHolder.textview_spend_money.setText("");
		} else {
			viewHolder.textview_spend_money.setText(resList.get(position).getTotalFee());
		}
		// The modulo cycles through the resource list. With three IDs, position 4 uses index 4 % 3
		// = 1, so the grid can hold more entries than there are images.
		viewHolder.imageview_spend_place.setImageResource(list_color.get(position%list_color.size()));
		return view;
	}

	class ViewHolder {
		TextView textview_spend_place;
		TextView textview_spend_money;
		ImageView imageview_spend_place;
	}
}
