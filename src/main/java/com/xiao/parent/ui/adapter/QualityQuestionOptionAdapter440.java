/*
 * Binds a flat list of answer options, one row each. A row shows "option.text" with a selected or
 * unselected icon taken from the item's check flag.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.QualityQuestionItems440;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QualityQuestionOptionAdapter440 extends MyBaseAdapter {

	private List<QualityQuestionItems440> list;
	private Context context;

	public QualityQuestionOptionAdapter440(Context context, List<QualityQuestionItems440> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout parameters of the row are not resolved
			// against the list.
			convertView = layoutInflater.inflate(R.layout.item_option_assess_question, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		QualityQuestionItems440 item = list.get(position);
		// Both branches set the icon so a recycled row never keeps the previous item's state.
		if (item.isCheck()) {
			holder.item_chk.setBackgroundResource(R.drawable.icon_question_sel_yes);
		}
		else {
			holder.item_chk.setBackgroundResource(R.drawable.icon_question_sel_no);
		}
		// An option "A" with text "Yes" is shown as "A.Yes".
		holder.item_txt.setText(item.getOption()+"."+item.getTxt());

		return convertView;
	}
	
	
	private static class ViewHolder{
		@ViewInject(R.id.item_chk)
		ImageView item_chk;
		@ViewInject(R.id.item_txt)
		TextView item_txt;
	}

}
