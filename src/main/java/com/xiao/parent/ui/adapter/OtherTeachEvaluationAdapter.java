/*
 * Shows TeachEvaluationBean entries as rows with a name, a time line and a state label styled by
 * the bean's status. The state label's default text colours and compound drawables are captured
 * once at inflation and restored on every bind. Status "0" then overrides them with blue text and
 * a right arrow.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.TeachEvaluationBean;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OtherTeachEvaluationAdapter extends MyBaseAdapter {

	private List<TeachEvaluationBean> list;
	private Context context;

	public OtherTeachEvaluationAdapter(Context context,
			List<TeachEvaluationBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}
	
	private static class ViewHolder{
		@ViewInject(R.id.item_txtName)
		TextView item_txtName;
		@ViewInject(R.id.item_txtTime)
		TextView item_txtTime;
		@ViewInject(R.id.item_txtState)
		TextView item_txtState;
		ColorStateList stateColors;
		/**
		 * The four compound drawables in left, top, right, bottom order, as returned by
		 * getCompoundDrawables.
		 */
		Drawable[] stateDrawables;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.item_list_teach_evaluation, null);
			x.view().inject(holder, convertView);
			holder.stateColors = holder.item_txtState.getTextColors();
			holder.stateDrawables = holder.item_txtState.getCompoundDrawables();
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		TeachEvaluationBean bean = list.get(position);
		// The name is set before the status check, so it is updated even when the status is empty.
		holder.item_txtName.setText(bean.name);
		String status = bean.status;
		if (!TextUtils.isEmpty(status)) {
			String time = "";
			// Status "0" pairs the end label with endTime and "1" pairs the start label with
			// startTime; other values leave the time text empty.
			if (status.equals("0")) {
				time = context.getString(R.string.lable_teachEvaluation_time_flag_end)+bean.endTime;
			}else if (status.equals("1")){
				time = context.getString(R.string.lable_teachEvaluation_time_flag_start)+bean.startTime;
			}
			holder.item_txtTime.setText(time);
			holder.item_txtState.setText(bean.info);
			// Resetting colour and drawables here undoes the blue styling a recycled row may still
			// carry from a status "0" bean.
			holder.item_txtState.setTextColor(holder.stateColors);
			holder.item_txtState.setCompoundDrawables(holder.stateDrawables[0],
					holder.stateDrawables[1], holder.stateDrawables[2], holder.stateDrawables[3]);
			if (status.equals("0")) {
				Utils.setSpannableString(context, time, holder.item_txtTime, context
						.getString(R.string.lable_teachEvaluation_time_flag_end)
						.length(), R.color.color_theme_blue);
				holder.item_txtState.setTextColor(context.getResources().getColor(R.color.color_theme_blue));
				Utils.setDrawable(context, R.drawable.ic_arrow_right_blue, holder.item_txtState, 2);
			} else if (status.equals("1")) {
				// an evaluation that has not started keeps the default styling
			}
		}
		
		return convertView;
	}

}
