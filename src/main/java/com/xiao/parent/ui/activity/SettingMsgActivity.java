/*
 * A single checkbox switches JPush delivery on or off. Its starting state mirrors whether push is
 * currently stopped, and each tap applies the new checked state directly, without storing a
 * setting of its own. The HTTP callbacks are empty.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息设置：是否接收推送通知
 */
@ContentView(R.layout.activity_setting_msg)
public class SettingMsgActivity extends BaseActivity {
	@ViewInject(R.id.cbPush)
	private CheckBox cbPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void initViews() {
		// Checked means push is running.
		cbPush.setChecked(!JPushInterface.isPushStopped(this));
	}

	@Event({R.id.tvBack, R.id.cbPush})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvBack:
				finish();
				break;
			case R.id.cbPush:
				// By the time the click event runs, the CheckBox has already toggled, so isChecked
				// gives the new state the user chose.
				if (cbPush.isChecked()) {
					JPushInterface.resumePush(getApplicationContext());
				} else {
					JPushInterface.stopPush(getApplicationContext());
				}
				break;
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
