/*
 * Lists a student's leave requests grouped by month in an expandable list. Each StuLeaveBean is a
 * group headed by its month name, and its inner list holds the StuLeaveChildBean rows. Each child
 * row shows the teacher, cause, leave date and approval status text, and the status color is
 * picked from the approve code. Views are inflated once, bound by xUtils injection and kept in the
 * view tag for reuse. Ids are plain positions, and the list is kept by reference.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.bean.StuLeaveBean;
import com.xiao.parent.ui.bean.StuLeaveChildBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleHomeLeaveAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<StuLeaveBean> list;
	private Context context;
	
	public ModuleHomeLeaveAdapter(Context context, List<StuLeaveBean> list) {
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
		// Each group's getList() must be non-null, since both this method and getChildrenCount
		// read it directly.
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root layout's own layout_ attributes are dropped
			// and the list supplies default params.
			convertView = inflater.inflate(R.layout.item_moraledu_group_parent, null);
			x.view().inject(holder, convertView);
			// Later calls read the holder back from the tag when the view is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView_month.setText(list.get(groupPosition).getMonthName());
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder_Child holder;
		if (convertView == null) {
			holder = new ViewHolder_Child();
			convertView = inflater.inflate(R.layout.item_main_leavelist, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_Child) convertView.getTag();
		}
		
		StuLeaveChildBean bean = list.get(groupPosition).getList().get(childPosition);
		holder.item_tvName.setText(bean.getTeacherName());
		holder.item_tvCause.setText(bean.getCause());
		holder.item_tvTime.setText(bean.getLeaveDate());
		// The status text comes ready-made from the bean; only its color depends on the approve
		// code below.
		holder.item_tvState.setText(bean.getApproveStatus());
		
		String approve = bean.getApprove();
		// "2" uses 4cdf9c, "3" uses fc3d39, and "1", "4", any other code and a null or empty
		// approve use 999999.
		int colorId = R.color.color_999999;
		if (!TextUtils.isEmpty(approve)) {
			if (approve.equals("1")) {
				colorId = R.color.color_999999;
			} else if (approve.equals("2")) {
				colorId = R.color.color_4cdf9c;
			} else if (approve.equals("3")) {
				colorId = R.color.color_fc3d39;
			} else if (approve.equals("4")) {
				colorId = R.color.color_999999;
			}
		}
		// The color is set on every bind, so a reused row never keeps the previous row's color.
		holder.item_tvState.setTextColor(context.getResources().getColor(colorId));
		
		return convertView;
	}
	
	/**
	 * Holder for the month header; xUtils fills it from the view id.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.textView_month)
	    TextView textView_month;
	}
	
	/**
	 * Holder for a leave row; each field is injected from the view id in its annotation.
	 */
	private static class ViewHolder_Child {
		@ViewInject(R.id.item_tvName)
		TextView item_tvName;
		
		@ViewInject(R.id.item_tvCause)
		TextView item_tvCause;
		
		@ViewInject(R.id.item_tvTime)
		TextView item_tvTime;
		
		@ViewInject(R.id.item_tvState)
		TextView item_tvState;
	}
	
}
