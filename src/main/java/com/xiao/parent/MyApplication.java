/*
 * Sets up process-wide services on startup (xUtils, the image loader, JPush push and the UCDevice
 * SDK) and keeps static handles to the application and its context, so static helpers can read
 * shared preferences without a caller context. Activities register themselves in a list, so logout
 * can finish every open page, clear the stored login data, sign out of the chat server and restart
 * at the login page in a fresh task. userInLine and getNopay read the stored login state and the
 * per-student unpaid count.
 */
package com.xiao.parent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenridex.ucsdk.UCDevice;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.ui.activity.SysLoginActivity;
import com.xiao.parent.ui.bean.LoginBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、图片加载、推送与聊天客户端，管理打开的页面与登录状态
 */
public class MyApplication extends Application {
	public static Context context;
	private static MyApplication instance;
	/**
	 * Holds the activities that called addActvity and have not yet called removeActvity; exitLogin
	 * finishes each of them.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private Map<String, User> contactList;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both handles are assigned before any other setup, so the static accessors work from here
		// on; until onCreate runs, both are null.
		instance = this;
		context = getApplicationContext();
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		// Setup failures are only logged, and startup goes on.
		UCDevice.initial(this, new UCDevice.OnInitListener() {
			@Override
			public void onError(Exception e) {
				Log.e("MyApplication", "网络电话初始化失败", e);
			}

			@Override
			public void onInitialized() {
			}
		});
	}

	public void addActvity(Activity activity) {
		activities.add(activity);
	}

	public void removeActvity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出登录：清除保存的登录信息，退出聊天，关闭所有页面并回到登录页
	 */
	public void exitLogin(Context ctx) {
		SharedPreferencesUtil.clearData(ctx);
		logout(null);
		// The loop runs over a copy, so it is unaffected if a finishing activity removes itself
		// from activities.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		Intent intent = new Intent(ctx, SysLoginActivity.class);
		// NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops any leftover
		// pages, so the login page is the only one left.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}

	/**
	 * 退出聊天服务器
	 */
	public void logout(EMCallBack callBack) {
		// Cleared before the chat logout, so the previous user's contact map is not kept.
		contactList = null;
		EMChatManager.getInstance().logout(callBack);
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 是否处于登录状态
	 */
	public static boolean userInLine() {
		return SharedPreferencesUtil.getBoolean(context, "user_in_line", false);
	}

	/**
	 * 当前学生的欠费数（首页红点接口 parentNewPointV634 保存）
	 */
	public static String getNopay() {
		LoginBean loginModel = (LoginBean) SharedPreferencesUtil.getObj(context, "loginmodel");
		if (loginModel == null) {
			return "0";
		}
		// The unpaid count is stored per student under studentId + NO_PAY; with no saved login or
		// no stored value, the result is "0".
		return SharedPreferencesUtil.getString(context, loginModel.studentId + SharedPreferencesUtil.NO_PAY, "0");
	}
}
