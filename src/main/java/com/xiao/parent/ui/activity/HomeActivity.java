package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.EventMessageBean;
import com.xiao.parent.ui.fragment.HomeActiveCircleFragment;
import com.xiao.parent.ui.fragment.HomeContactFragment;
import com.xiao.parent.ui.fragment.HomeIndexFragment;
import com.xiao.parent.ui.fragment.HomeMessageFragment;
import com.xiao.parent.ui.fragment.HomeSettingFragment;
import com.xiao.parent.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面：首页、消息、通讯录、班级圈、我的 五个页签
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity {
	/** 首页页签角标（模块有未读） */
	@ViewInject(R.id.unreadIndex)
	public View unreadIndex;
	/** 班级圈页签圆点 */
	@ViewInject(R.id.unreadCircle)
	public View unreadCircle;
	@ViewInject(R.id.unreadSetting)
	private View unreadSetting;
	/** 消息页签：聊天未读数 */
	@ViewInject(R.id.unreadLabel)
	private TextView unreadLabel;
	@ViewInject(R.id.tvTab0)
	private TextView tvTab0;
	@ViewInject(R.id.tvTab1)
	private TextView tvTab1;
	@ViewInject(R.id.tvTab2)
	private TextView tvTab2;
	@ViewInject(R.id.tvTab3)
	private TextView tvTab3;
	@ViewInject(R.id.tvTab4)
	private TextView tvTab4;

	public int currentTabIndex = -1;
	private Fragment[] fragments;
	private TextView[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	public void initViews() {
		fragments = new Fragment[]{new HomeIndexFragment(), new HomeMessageFragment(), new HomeContactFragment(),
				new HomeActiveCircleFragment(), new HomeSettingFragment()};
		tabs = new TextView[]{tvTab0, tvTab1, tvTab2, tvTab3, tvTab4};
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment restored : getSupportFragmentManager().getFragments()) {
			transaction.remove(restored);
		}
		for (Fragment fragment : fragments) {
			transaction.add(R.id.flContent, fragment).hide(fragment);
		}
		transaction.commitNow();
		showTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Event({R.id.tvTab0, R.id.tvTab1, R.id.tvTab2, R.id.tvTab3, R.id.tvTab4})
	private void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		if (index == currentTabIndex) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTabIndex >= 0) {
			transaction.hide(fragments[currentTabIndex]);
			tabs[currentTabIndex].setTextColor(getResources().getColor(R.color.color_999999));
		}
		tabs[index].setTextColor(getResources().getColor(R.color.color_258df4));
		// 先记下当前页签：页签页显示时（onHiddenChanged）按 currentTabIndex 决定是否加载
		currentTabIndex = index;
		transaction.show(fragments[index]).commitNow();
	}

	/**
	 * 从聊天服务器更新群组，完成后通知群组同步的监听者
	 */
	public static void asyncFetchGroupsFromServer() {
		HXSDKHelper.getInstance().asyncFetchGroupsFromServer();
	}

	/**
	 * 重新读取聊天未读消息数
	 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		unreadLabel.setText(count > 99 ? "99+" : String.valueOf(count));
		unreadLabel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 页签红点：班级圈看过后清除，"我的"按欠费数与反馈回复数显示
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventMessageBean event) {
		if (event.flag != EventBusUtil.FLAG_MAIN_CONTROL_TAB_UNREAD) {
			return;
		}
		if (event.index == 3) {
			unreadCircle.setVisibility(View.INVISIBLE);
		} else if (event.index == 4) {
			boolean show = false;
			if (event.data != null) {
				for (String num : event.data) {
					show |= num != null && num.matches("\\d+") && Integer.parseInt(num) > 0;
				}
			}
			unreadSetting.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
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
