/*
 * Extends an ArrayAdapter of chat groups with an extra header row at position 0, so each list
 * position is one ahead of its group index. The header is its own view type, cannot be clicked,
 * and shows the group count. Other rows show the group name and an unread count read from the chat
 * manager.
 */
package com.xiao.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.xiao.parent.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 群聊列表：第一行为标题（群数），其后每行一个群（名称、未读数）；getItem(i) 为第 i 个群，对应第 i+1 行
 */
public class EMGroupListAdapter extends ArrayAdapter<EMGroup> {

	private LayoutInflater inflater;

	public EMGroupListAdapter(Context context, int res, List<EMGroup> groups) {
		super(context, res, groups);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One more than the number of groups, for the header; with no groups the list still shows
		// the header row.
		return super.getCount() + 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the list from handing a header view to a group row, or the reverse.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be clicked.
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// The header layout's root is used directly as the TextView, and its text comes from
			// super.getCount(), the number of groups without the header.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_em_group_list_header, parent, false);
			}
			((TextView) convertView).setText(getContext().getString(R.string.em_group_list_header, super.getCount()));
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_em_group_list, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shifted by one because row 0 is the header, so row 1 shows getItem(0).
		EMGroup group = getItem(position - 1);
		holder.item_ivIcon.setImageResource(R.drawable.ic_module_chat_group);
		holder.item_tvName.setText(group.getName());
		int unread = EMChatManager.getInstance().getConversation(group.getGroupId()).getUnreadMsgCount();
		// Counts above 99 show "99+" (for example, 120 shows 99+); a count of zero hides the
		// badge.
		holder.item_tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
		holder.item_tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private static class ViewHolder {
		@ViewInject(R.id.item_ivIcon)
		ImageView item_ivIcon;
		@ViewInject(R.id.item_tvName)
		TextView item_tvName;
		@ViewInject(R.id.item_tvUnread)
		TextView item_tvUnread;
	}
}
