/*
 * Renders ChooseCourseBean entries as course rows whose time text, state label, colours and name
 * badge depend on the bean's status string. The time label's original text colours are saved in
 * the holder when the row is inflated. A recycled row that was greyed out for one status can then
 * be restored for another.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.ChooseCourseBean;
import com.xiao.parent.utils.Utils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OtherChooseCourseAdapter extends MyBaseAdapter {

	private List<ChooseCourseBean> list;
	private Context context;

	public OtherChooseCourseAdapter(Context context, List<ChooseCourseBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	private static class ViewHolder {
		@ViewInject(R.id.item_txtName)
		TextView item_txtName;
		@ViewInject(R.id.item_txtTime)
		TextView item_txtTime;
		@ViewInject(R.id.item_txtState)
		TextView item_txtState;
		/**
		 * Default colours of item_txtTime, read once after injection and applied again for
		 * statuses "0" and "1".
		 */
		ColorStateList timeColors;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_list_choosecourse,
					parent, false);
			x.view().inject(holder, convertView);
			holder.timeColors = holder.item_txtTime.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChooseCourseBean bean = list.get(position);
		String mark = bean.status;
		// With a null or empty status nothing below runs, and the row's views are left as they
		// were.
		if (!TextUtils.isEmpty(mark)) {
			String time = "";
			String stateStr = "";
			// Status "0" puts the start label before startDate with a fixed state text, "1" puts
			// the end label before endDate with a string-resource state, and "2" uses endDate with
			// no state text; any other value leaves time and state empty.
			if (mark.equals("0")) {
				time = context
						.getString(R.string.lable_ecourse_c73_time_flag_start)
						+ bean.startDate;
				stateStr = "查看课程";
			} else if (mark.equals("1")) {
				time = context.getString(R.string.lable_ecourse_c73_time_flag_end)
						+ bean.endDate;
				stateStr = context.getString(R.string.lable_ecourse_c73_status_flag_1);
			} else if (mark.equals("2")) {
				time = context.getString(R.string.lable_ecourse_c73_time_flag_end)
						+ bean.endDate;
				stateStr = "";
			}
			holder.item_txtName.setText(bean.title);
			holder.item_txtTime.setText(time);
			holder.item_txtState.setText(stateStr);
			// Statuses "0" and "1" first restore the saved time colours, since a reused row may
			// have been greyed for status "2"; the spannable call then gets the end label's length
			// and a highlight colour.
			if (mark.equals("0")) {
				holder.item_txtName.setTextColor(context.getResources().getColor(
						R.color.color_333333));
				holder.item_txtState.setTextColor(context.getResources().getColor(
						R.color.color_333333));
				holder.item_txtTime.setTextColor(holder.timeColors);
				Utils.setSpannableString(
						context,
						time,
						holder.item_txtTime,
						context.getString(
								R.string.lable_ecourse_c73_time_flag_end)
								.length(), R.color.color_333333);
				Utils.setDrawable(context,
						R.drawable.bg_label_no_choose_blue,
						holder.item_txtName, 2);
			} else if (mark.equals("1")) {
				holder.item_txtName.setTextColor(context.getResources().getColor(
						R.color.color_333333));
				holder.item_txtState.setTextColor(context.getResources().getColor(
						R.color.color_258df4));
				holder.item_txtTime.setTextColor(holder.timeColors);
				Utils.setDrawable(context,
						R.drawable.bg_label_choosing_yellow,
						holder.item_txtName, 2);
				Utils.setSpannableString(
						context,
						time,
						holder.item_txtTime,
						context.getString(
								R.string.lable_ecourse_c73_time_flag_end)
								.length(), R.color.color_258df4);
			} else if (mark.equals("2")) {
				// Status "2" greys the name and time and leaves the state colour alone, because
				// its state text is empty.
				holder.item_txtName.setTextColor(context.getResources().getColor(
						R.color.color_999999));
				Utils.setDrawable(context, R.drawable.bg_label_have_end_home,
						holder.item_txtName, 2);
				holder.item_txtTime.setTextColor(context.getResources().getColor(
						R.color.color_999999));
			}
		}

		return convertView;
	}

}
