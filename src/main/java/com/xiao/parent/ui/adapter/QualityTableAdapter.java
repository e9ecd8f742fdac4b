/*
 * Shows a list of QualityTableListBean entries, one row each, with the bean's name as the title
 * and its creation date as the time text.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.QualityTableListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QualityTableAdapter extends MyBaseAdapter {
	/**
	 * The same list is passed to the superclass, and getView reads rows from this reference by
	 * position.
	 */
	private List<QualityTableListBean> mList;
	private Context context;

	public QualityTableAdapter(Context context, List<QualityTableListBean> list) {
		super(context, list);
		this.mList = list;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters of the row are not resolved
			// against the list.
			convertView = layoutInflater.inflate(R.layout.item_quality_table, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both text views are set on every bind, which overwrites any values left by a recycled
		// row.
		QualityTableListBean bean = mList.get(position);
		holder.tv_title.setText(bean.getName());
		holder.tv_time.setText(bean.getCreateDate());
		return convertView;

	}

	private static class ViewHolder {
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
	}
}
