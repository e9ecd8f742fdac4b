/*
 * Shows health-check records grouped by month in an expandable list. Each HealthReportHomeBean in
 * the list is one group, headed by its date text, and its inner list supplies the child rows.
 * Group and child views are inflated once, bound to holder fields through xUtils injection, and
 * stored as the view tag so reused views skip the lookup. Child rows turn the attendance code and
 * the temperature code into a label and a color, rotate among three label icons, and hide the
 * divider under a group's last row. The list is held by reference, so callers change it and then
 * notify the adapter.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.HealthReportHomeBean;
import com.xiao.parent.utils.CommonUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleHealthReportHomeAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<HealthReportHomeBean> list;
	private Context context;

	/**
	 * Label icons, used in rotation by child position.
	 */
	private int[] icons = {
			R.drawable.icon_healthreport_label1,
			R.drawable.icon_healthreport_label2,
			R.drawable.icon_healthreport_label3
	};
	
	public ModuleHealthReportHomeAdapter(Context context, List<HealthReportHomeBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the child from the group's inner list, so each group's getList() must be non-null
		// here and in getChildrenCount.
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getList().size();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, so two groups can report the same child id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row; the list view adds it itself.
			convertView = inflater.inflate(R.layout.item_group_common_month, parent, false);
			x.view().inject(holder, convertView);
			// The holder in the tag is what later calls read back when they reuse this view.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommonUtil.setTvContent(holder.tvMonthName, list.get(groupPosition).getDateTime());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder_Child holder;
		if (convertView == null) {
			holder = new ViewHolder_Child();
			convertView = inflater.inflate(R.layout.item_child_health_report_home, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_Child) convertView.getTag();
		}
		
		HealthReportHomeBean.HealthReportHomeBeanChild bean = list.get(groupPosition).getList().get(childPosition);
		CommonUtil.setTvContent(holder.tvTitle, bean.getTypeName());
		CommonUtil.setTvContent(holder.tvTime, bean.getCheckTime());
		// The icon cycles every three rows: child 4 gives 4 % 3 = 1, which is the second icon.
		holder.ivType.setBackgroundResource(icons[childPosition % 3]);
		
		String checkState = bean.getCheckState();
		if (checkState.equals("0")) {  //0 正常 1缺勤 2请假
			holder.tvLeaveState.setText("正常");
			holder.tvLeaveState.setTextColor(context.getResources().getColor(R.color.color_333333));
		} else if (checkState.equals("1")) {
			holder.tvLeaveState.setText("缺勤");
			holder.tvLeaveState.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
		} else if (checkState.equals("2")) {
			holder.tvLeaveState.setText("请假");
			holder.tvLeaveState.setTextColor(context.getResources().getColor(R.color.color_ff9933));
		}
		
		// "0" shows the temperature with ℃, or 正常 when no temperature is given; "1" shows the
		// temperature in color_fc3d39; "2" shows --/-- in color_333333.
		String tempState = bean.getTempState();
		if (tempState.equals("0")) {
			if (TextUtils.isEmpty(bean.getTemp())) {
				holder.tvTempState.setText("正常");
			} else {
				holder.tvTempState.setText(bean.getTemp() + "℃");
			}
			holder.tvTempState.setTextColor(context.getResources().getColor(R.color.color_333333));
		} else if (tempState.equals("1")) {
			holder.tvTempState.setText(bean.getTemp() + "℃");
			holder.tvTempState.setTextColor(context.getResources().getColor(R.color.color_fc3d39));
		} else if (tempState.equals("2")) {
			holder.tvTempState.setText("--/--");
			holder.tvTempState.setTextColor(context.getResources().getColor(R.color.color_333333));
		}
		
		//spliterView
		if ((list.get(groupPosition).getList() != null)
				&& childPosition == (list.get(groupPosition).getList().size() - 1)) {
			//最后一条数据不显示间隔
			holder.viewBottom.setVisibility(View.GONE);
		} else {
			// Every row but the group's last shows its divider: with three children, positions 0
			// and 1 show it and position 2 hides it.
			holder.viewBottom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for the month header row; xUtils fills its field from the matching view id.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.tvMonthName)
		TextView tvMonthName;
	}

	/**
	 * Holder for a child row; x.view().inject fills each field from the view id in its annotation.
	 */
	private static class ViewHolder_Child {
		@ViewInject(R.id.ivType)
		ImageView ivType;
		
		@ViewInject(R.id.tvTitle)
		TextView tvTitle;
		@ViewInject(R.id.tvLeaveState)
		TextView tvLeaveState;
		@ViewInject(R.id.tvTime)
		TextView tvTime;
		@ViewInject(R.id.tvTempState)
		TextView tvTempState;
		
		@ViewInject(R.id.viewBottom)
		View viewBottom;
	}

}
