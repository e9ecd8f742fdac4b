/*
 * Base class for this app's activities, giving each one the shared HTTP helpers, the saved login
 * data, a progress dialog and lifecycle hooks. onCreate injects the annotated views through
 * xUtils, registers the activity with the application, gets the shared request helper and builds
 * an API helper bound to the activity. It also loads the login list and login model from shared
 * preferences and keeps the soft keyboard hidden. showProgressDialog and closeProgressDialog work
 * as a pair on one lazily built dialog, and onDestroy dismisses it and unregisters the activity.
 * onResume and onPause report page start and end to Umeng analytics, and onResume also resets the
 * chat SDK's notifier.
 */
package com.xiao.parent.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.easemob.applib.controller.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;
import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.http.HttpRequestUtil;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.CustomProgressDialog;

import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity implements HttpRequestUtil.ResponseListener {
	/**
	 * Held per activity, so each dialog keeps the context of the activity that shows it.
	 */
	private CustomProgressDialog mProgressDialog;
	public HttpRequestUtil mRequestUtil;
	public HttpRequestApiImpl mApiImpl;
	public List<LoginBean> mLoginList;
	/**
	 * Static, so every instance of this class and its subclasses shares one login model; each
	 * onCreate overwrites it with the value read from preferences, and resetLoginModel replaces it
	 * directly.
	 */
	public static LoginBean mLoginModel;

	public static final int TYPE0 = 0;
	public static final int TYPE1 = 1;
	public static final int TYPE2 = 2;
	public static final int TYPE3 = 3;
	public static final int TYPE4 = 4;
	public static final int TYPE5 = 5;

	private MyApplication mApplication;

	public abstract void initViews();

	public abstract void dataDeal(int type, JSONObject obj);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate, so a subclass's @ContentView layout and @ViewInject
		// fields are ready before the subclass's own onCreate code continues.
		x.view().inject(this);
		mApplication = MyApplication.getInstance();
		mRequestUtil = HttpRequestUtil.getInstance();
		mApiImpl = new HttpRequestApiImpl(this);
		// Paired with removeActvity in onDestroy, so the application's list only holds activities
		// that have not been destroyed.
		mApplication.addActvity(this);
		mLoginList = (List<LoginBean>) SharedPreferencesUtil.getObj(this, "loginlist");
		mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void resetLoginModel(LoginBean loginModel) {
		mLoginModel = loginModel;
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(String msg) {
		// The dialog is built on the first show and again after each close, because
		// closeProgressDialog sets the field to null.
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(this);
		}
		mProgressDialog.setCanceledOnTouchOutside(false);
		// A null or empty message falls back to the default loading string.
		if (!TextUtils.isEmpty(msg)) {
			mProgressDialog.setMessage(msg);
		} else {
			mProgressDialog.setMessage(getString(R.string.dialog_msg_loading));
		}
		// Calling this while the dialog is already visible only updates its message, and show is
		// skipped when Utils.isValidContext rejects this activity.
		if (!mProgressDialog.isShowing()) {
			if (Utils.isValidContext(this)) {
				mProgressDialog.show();
			}
		}
	}

	/**
	 * 关闭进度框
	 */
	public void closeProgressDialog() {
		if (mProgressDialog == null)
			return;
		mProgressDialog.dismiss();
		// Cleared so the next show builds a fresh dialog for this activity.
		mProgressDialog = null;
	}

	/**
	 * umeng
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page is named after the runtime subclass, so each screen is counted separately;
		// onPause ends the same page name.
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
		// onresume时，取消notification显示
		try {
			// Any exception from the chat helper is swallowed, so resuming goes on even if the
			// notifier cannot be reset.
			if (HXSDKHelper.getInstance().getNotifier() != null)
				HXSDKHelper.getInstance().getNotifier().reset();
		} catch (Exception e) {
		}
	}

	/**
	 * umeng
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActvity(this);
		// Dismissed here so the dialog does not outlive the activity whose context it holds.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
