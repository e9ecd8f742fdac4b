/*
 * Fills item_dialog_no_order rows from DialogNoOrderBean values, copying each bean's day date,
 * type and content text into three TextViews held by a recycled ViewHolder.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.DialogNoOrderBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderingHintAdapter extends MyBaseAdapter {
	
	private List<DialogNoOrderBean> list;
	private Context context;

	public OrderingHintAdapter(Context context, List<DialogNoOrderBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}
	
	private static class ViewHolder{
		@ViewInject(R.id.itemDayDate)
		TextView itemDayDate;
		@ViewInject(R.id.itemType)
		TextView itemType;
		@ViewInject(R.id.itemNoContent)
		TextView itemNoContent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and xUtils field injection run only for a new row; a reused row gets its
		// holder back through the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_dialog_no_order, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All three texts are set on every bind, so nothing from a previous bean stays on a
		// recycled row.
		DialogNoOrderBean bean = list.get(position);
		holder.itemDayDate.setText(bean.getDayDate());
		holder.itemType.setText(bean.getType());
		holder.itemNoContent.setText(bean.getNoContent());
		
		return convertView;
	}

}
