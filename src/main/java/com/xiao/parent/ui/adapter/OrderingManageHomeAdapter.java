package com.xiao.parent.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.MyBaseAdapter;
import com.xiao.parent.ui.bean.OrderChooseList;
import com.xiao.parent.ui.bean.OrderingHomeDayList;
import com.xiao.parent.view.MyListView;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下单管理：周表
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OrderingManageHomeAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<OrderingHomeDayList> list;
	private Context context;
	private OrderChildOnClickListener listener;

	/**
	 * Editable version of the weekly table. Each child has add/edit and delete buttons, reported
	 * to the listener as (groupPosition, childPosition).
	 */
	public OrderingManageHomeAdapter(Context context, List<OrderingHomeDayList> list, OrderChildOnClickListener listener) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Gets the data associated with the given group.
	 * 
	 * @param groupPosition
	 *            The group position for which to return data.
	 * @return The data associated with the group at {@code groupPosition}.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	/**
	 * Gets the number of groups in the list.
	 * 
	 * @return the number of groups.
	 */
	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * Gets the ID for the group at the given position.
	 * 
	 * @param groupPosition
	 *            The position of the group for which to return ID.
	 * @return The ID of the group.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// The ID is just the position. With hasStableIds() true, an ID keeps meaning the same day
		// only while the list order does not change.
		return groupPosition;
	}

	/**
	 * Gets the data associated with the given child within the given group.
	 * 
	 * @param groupPosition
	 *            The position of the group that contains the child.
	 * @param childPosition
	 *            The position of the child within the group for which to return
	 *            data.
	 * @return The data associated with the child at {@code childPosition}
	 *         within the group at {@code groupPosition}.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getTimeTypeList().get(childPosition);
	}

	/**
	 * Gets the number of children in a specified group.
	 * 
	 * @param groupPosition
	 *            The position of the group for which to return child count.
	 * @return The child count for the group.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every day needs a non-null getTimeTypeList(). An empty list gives a day with no
		// children.
		return list.get(groupPosition).getTimeTypeList().size();
	}

	/**
	 * Gets the ID for the given child within the given group.
	 * 
	 * @param groupPosition
	 *            The position of the group that contains the child.
	 * @param childPosition
	 *            The position of the child within the group for which to return
	 *            ID.
	 * @return The ID of the child.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Indicates whether the child and group IDs are stable across changes to the
	 * underlying data.
	 * @return True if the same ID always refers to the same object.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Whether the child at the specified position is selectable.
	 * 
	 * @param groupPosition
	 *            The position of the group that contains the child.
	 * @param childPosition
	 *            The position of the child within the group.
	 * @return Whether the child at the specified position is selectable.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/********************
	 * Group操作
	 ******************************************************/
	/**
	 * 
	 * @param groupPosition
	 *            The position of the group for which
	 *            the View is returned.
	 * @param isExpanded
	 *            Whether the group is expanded or collapsed.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return the View corresponding to the group at the
	 *         specified position.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false gives the row the parent's layout params without attaching
			// it.
			convertView = inflater.inflate(R.layout.item_group_order_home, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_group_tvName.setText(list.get(groupPosition).getDayName());
		holder.item_group_tvDate.setText(list.get(groupPosition).getDayDate());
		return convertView;
	}

	private static class ViewHolder {
		@ViewInject(R.id.item_group_tvName)
		TextView item_group_tvName;
		@ViewInject(R.id.item_group_tvDate)
		TextView item_group_tvDate;
	}

	/********************
	 * Child操作
	 ******************************************************/
	/**
	 * 
	 * @param groupPosition
	 *            The position of the group that contains
	 *            the child.
	 * @param childPosition
	 *            The position of the child within the group.
	 * @param isLastChild
	 *            Whether the child is the last child within the group.
	 * @param convertView
	 *            The old view to reuse, if possible.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the child at the specified position
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView,
			ViewGroup parent) {
		Drawable drawable = null;
		ViewHolder_Child holder;
		if (convertView == null) {
			holder = new ViewHolder_Child();
			convertView = inflater
					.inflate(R.layout.item_child_order_add, parent, false);
			// xUtils fills the child holder, including the delete and add/edit buttons that exist
			// only in item_child_order_add.
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_Child) convertView.getTag();
		}

		// Only the last entry of a day gets the lastone background. Example: with 3 entries only
		// childPosition 2 does.
		if (childPosition == list.get(groupPosition).getTimeTypeList().size() - 1) {
			holder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_order_child_lastone));
		} else {
			holder.linearLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_order_child_other));
		}
		OrderingHomeDayList.OrderTimeTypeList orderTimeTypeList = list.get(groupPosition).getTimeTypeList().get(childPosition);
		String typeName = orderTimeTypeList.getName();
		holder.itemChildType.setText(typeName);
		// The icon follows position: 0 morning, 1 middle, 2 dinner, repeating every 3. Position 4
		// shows the middle icon.
		switch (childPosition%3) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.order_morning);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.order_middle);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.order_dinner);
			break;
		}
		holder.ivType.setImageDrawable(drawable);
		// With no choices, the add image is shown and the nested list is hidden. Otherwise the
		// edit image and the list are shown. Both cases call the same addOrEdit callback.
		if (orderTimeTypeList.getChooseList()==null||orderTimeTypeList.getChooseList().size()==0) {
			holder.itemChildList.setVisibility(View.GONE);
			holder.itemChildNoList.setVisibility(View.VISIBLE);
			holder.itemChildAddOrEdit.setBackground(context.getResources().getDrawable(R.drawable.order_add));
		}else {
			holder.itemChildList.setVisibility(View.VISIBLE);
			holder.itemChildNoList.setVisibility(View.GONE);
			holder.itemChildAddOrEdit.setBackground(context.getResources().getDrawable(R.drawable.order_edit));
			// A new nested adapter is built on every bind, so a recycled child view shows this
			// entry's choices.
			holder.itemChildList.setAdapter(new OrderChooseListAdapter(context, orderTimeTypeList.getChooseList()));
		}
		
		// The listeners are set again on every bind and capture the final parameters, so a
		// recycled view reports the slot it shows now.
		holder.itemChildAddOrEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.addOrEdit(groupPosition, childPosition);
			}
		});
		holder.itemChildDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.delete(groupPosition, childPosition);
			}
		});

		return convertView;
	}

	private static class ViewHolder_Child {
		@ViewInject(R.id.item_child_ll)
		LinearLayout linearLayout;
		@ViewInject(R.id.itemChildType)
		TextView itemChildType;
		@ViewInject(R.id.itemChildNoList)
		TextView itemChildNoList;
		@ViewInject(R.id.itemChildList)
		MyListView itemChildList;
		@ViewInject(R.id.ivType)
		ImageView ivType;
		@ViewInject(R.id.itemChildDelete)
		ImageView itemChildDelete;
		@ViewInject(R.id.itemChildAddOrEdit)
		ImageView itemChildAddOrEdit;
	}

	/**
	 * Positions index the list given to the constructor: the day first, then its getTimeTypeList()
	 * entry.
	 */
	public interface OrderChildOnClickListener {
		void addOrEdit(int groupPosition, int childPosition);

		void delete(int groupPosition, int childPosition);
	}

	/**
	 * Same as the detail table's nested adapter, but it inflates item_order_choose_list.
	 */
	public class OrderChooseListAdapter extends MyBaseAdapter {
		private List<OrderChooseList> list;

		private class ViewHolder {
			@ViewInject(R.id.itemChooseName)
			TextView itemChooseName;
			@ViewInject(R.id.itemChooseCount)
			TextView itemChooseCount;
			@ViewInject(R.id.itemChoosePrice)
			TextView itemChoosePrice;
		}

		public OrderChooseListAdapter(Context context, List<OrderChooseList> list) {
			super(context, list);
			this.list = list;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.item_order_choose_list, parent, false);
				x.view().inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrderChooseList orderChooseList = list.get(position);

			holder.itemChooseName.setText(orderChooseList.getName());
			holder.itemChooseCount.setText("\u00D7" + orderChooseList.getCount());
			holder.itemChoosePrice.setText("\u00A5" + orderChooseList.getPrice());
			return convertView;
		}
	}
}
