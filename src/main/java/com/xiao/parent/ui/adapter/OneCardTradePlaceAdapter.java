/*
 * Fills list rows with a consumption record's type, time and amount. getView inflates a row only
 * when there is no view to recycle and caches the three TextViews in a ViewHolder kept as the tag.
 * Each field is rewritten on every bind, using an empty string when the bean value is empty.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.OneCardTradePlaceBean;
import com.xiao.parent.utils.CheckEmptyUtil;

import java.util.List;

public class OneCardTradePlaceAdapter extends BaseAdapter {
	private Context context;
	private List<OneCardTradePlaceBean> resList;

	public OneCardTradePlaceAdapter(Context context, List<OneCardTradePlaceBean> resList) {
		this.context = context;
		this.resList = resList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never called against it.
		return resList == null ? 0 : resList.size();
	}

	@Override
	public Object getItem(int position) {
		return resList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the ID, so IDs are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_onecard_trade_place, parent, false);
			viewHolder.textview_place = (TextView) view.findViewById(R.id.textview_place);
			viewHolder.textview_time = (TextView) view.findViewById(R.id.textview_time);
			viewHolder.textview_money = (TextView) view.findViewById(R.id.textview_money);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Writing "" for empty values clears text left in a recycled row. Skipping the call would
		// show the previous record's data.
		if (CheckEmptyUtil.isEmpty(resList.get(position).getConsumeType())) {
			viewHolder.textview_place.setText("");
		} else {
			viewHolder.textview_place.setText(resList.get(position).getConsumeType());
		}
		if (CheckEmptyUtil.isEmpty(resList.get(position).getConsumeTime())) {
			viewHolder.textview_time.setText("");
		} else {
			viewHolder.textview_time.setText(resList.get(position).getConsumeTime());
		}
		if (CheckEmptyUtil.isEmpty(resList.get(position).getConsumeMoney())) {
			viewHolder.textview_money.setText("");
		} else {
			viewHolder.textview_money.setText(resList.get(position).getConsumeMoney());
		}
		return view;
	}

	class ViewHolder {
		TextView textview_place;
		TextView textview_time;
		TextView textview_money;
	}
}
