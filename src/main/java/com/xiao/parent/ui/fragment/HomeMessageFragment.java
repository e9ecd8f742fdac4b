/*
 * Lists the user's chat groups from the EaseMob group manager, showing each group's unread count
 * after its name, and opens that group's chat when a row is tapped. loadData rebuilds the list
 * every time the fragment resumes or is shown again, so the counts stay current. mList and the row
 * texts are built in the same order, which lets onItemClick use the tapped position as an index
 * into mList. The HTTP callbacks do nothing here.
 */
package com.xiao.parent.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息页签：所在的班级群聊及未读数，点击进入群聊
 */
@ContentView(R.layout.activity_common_listview)
public class HomeMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.listview)
	private ListView listview;

	private List<EMGroup> mList = new ArrayList<EMGroup>();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		// INVISIBLE rather than GONE, so the back button is hidden but the title layout keeps its
		// space.
		tvBack.setVisibility(View.INVISIBLE);
		tvTitle.setText(getString(R.string.title_grouplist));
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only when the fragment becomes visible, not when it is hidden.
		if (!hidden) {
			loadData();
		}
	}

	@Override
	public void loadData() {
		// Replaces the list of groups that row positions refer to.
		mList = EMGroupManager.getInstance().getAllGroups();
		List<String> names = new ArrayList<String>();
		for (EMGroup group : mList) {
			int unread = EMChatManager.getInstance().getConversation(group.getGroupId()).getUnreadMsgCount();
			// A group "Class 3" with 2 unread messages shows as "Class 3（2）", and with none as
			// just "Class 3".
			names.add(unread > 0 ? group.getName() + "（" + unread + "）" : group.getName());
		}
		// A new adapter is set on each load instead of updating the old one.
		listview.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Correct only while mList is the list the current rows were built from.
		Utils.hxToChatGroup(getActivity(), mList.get(position).getGroupId());
	}

	@Override
	public void dataDeal(int type, JSONObject obj) {
	}

	@Override
	public void onSuccess(String url, int statusCode, String msgCode, String msg, JSONObject data) {
	}

	@Override
	public void onFailure(String url, HttpException error, String msg) {
	}
}
