/*
 * Shows fee detail items as name and price rows, using a holder cached in each row's tag. A
 * missing name or price falls back to the unknow string resource, so no field is left blank or
 * stale. getCount treats a null list as empty.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.HomeEduFeesDetailsItemBean;
import com.xiao.parent.utils.CheckEmptyUtil;

import java.util.List;

public class HomeEduPayDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<HomeEduFeesDetailsItemBean> resList;

	public HomeEduPayDetailsAdapter(Context context, List<HomeEduFeesDetailsItemBean> resList) {
		this.context = context;
		this.resList = resList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem and getView index the list without a guard.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the two view lookups happen only for a new row; reused rows get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_edupay_details,
					parent, false);
            holder.textView_item_name = (TextView) convertView
                    .findViewById(R.id.textView_item_name);
            holder.textview_item_price = (TextView) convertView
                    .findViewById(R.id.textview_item_price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty name or price shows the unknow resource rather than "", so each row always
		// shows some text.
		if (CheckEmptyUtil.isEmpty(resList.get(position).getItemName()))
			holder.textView_item_name.setText(R.string.unknow);
		else
			holder.textView_item_name
					.setText(resList.get(position).getItemName());

		if (CheckEmptyUtil.isEmpty(resList.get(position).getItemPrice()))
			holder.textview_item_price.setText(R.string.unknow);
		else
			holder.textview_item_price.setText(resList.get(position)
					.getItemPrice());

		return convertView;
	}

	class ViewHolder {
        TextView textView_item_name, textview_item_price;
	}
}
