/*
 * Chat screen for one conversation through the Easemob chat manager, either private (chatType 1,
 * userId and nickName extras) or group (chatType 2, groupId extra). On creation it resolves the
 * conversation id, marks all messages read and shows each message as "sender：text" in a plain
 * list. Sending a text message reloads the list on success. The static instance gives other code a
 * handle to the open chat and is cleared on destroy only if it still points here. The HTTP
 * callbacks from BaseActivity are left empty.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 聊天界面（Utils.hxToChat 私聊：chatType=1, userId, nickName；Utils.hxToChatGroup 群聊：chatType=2, groupId，右上角进入群详情）
 */
@ContentView(R.layout.activity_em_chat)
public class EMChatActivity extends BaseActivity {
	/** 当前打开的聊天界面，退群或解散群后由群详情关闭 */
	public static EMChatActivity instance;

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvText)
	private TextView tvText;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.etContent)
	private EditText etContent;

	private String toChatId;
	private EMConversation conversation;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initViews; a newer chat screen overwrites it.
		instance = this;
		initViews();
	}

	@Override
	public void initViews() {
		// Any value other than 2, including a missing extra, is treated as a private chat.
		if (getIntent().getIntExtra("chatType", 1) == 2) {
			toChatId = getIntent().getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatId);
			// Falls back to the raw group id when the group is not known locally.
			tvTitle.setText(group != null ? group.getName() : toChatId);
			// Only group chats set tvText, and onClick uses its non-empty text to decide whether
			// the group detail can open.
			tvText.setText(getString(R.string.em_group_detail));
		} else {
			toChatId = getIntent().getStringExtra("userId");
			tvTitle.setText(getIntent().getStringExtra("nickName"));
		}
		conversation = EMChatManager.getInstance().getConversation(toChatId);
		// Marks everything read on opening, so unread counts later taken from this conversation
		// reflect that it was seen.
		conversation.markAllMessagesAsRead();
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listview.setAdapter(mAdapter);
		refresh();
	}

	private void refresh() {
		List<String> lines = new ArrayList<String>();
		// Rebuilds the whole list from the conversation on each call instead of appending only the
		// new message.
		for (EMMessage message : conversation.getAllMessages()) {
			lines.add(message.getFrom() + "：" + message.getText());
		}
		mAdapter.clear();
		mAdapter.addAll(lines);
		// Scrolls to the last message.
		listview.setSelection(lines.size() - 1);
	}

	@Event({R.id.tvBack, R.id.tvText, R.id.btn})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBack:
				finish();
				break;
			case R.id.tvText:// 群聊：群详情与成员
				if (!TextUtils.isEmpty(tvText.getText())) {
					startActivity(new Intent(this, EMGroupDetailActivity.class).putExtra("groupId", toChatId));
				}
				break;
			case R.id.btn:
				// Whitespace-only input sends nothing.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					return;
				}
				EMChatManager.getInstance().sendTextMessage(toChatId, content, new EMCallBack() {
					@Override
					public void onSuccess() {
						// On success the input is cleared and the list reloaded so the sent
						// message appears; on error the typed text stays in the box.
						etContent.setText("");
						refresh();
					}

					@Override
					public void onError(int code, String message) {
						CommonUtil.StartToast(EMChatActivity.this, getString(R.string.toast_request_fail));
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the handle if it still points here, so an older chat screen being destroyed
		// does not clear a newer one.
		if (instance == this) {
			instance = null;
		}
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
