/*
 * Base class for monitor-viewing activities: it has the same setup, progress dialog and analytics
 * hooks as BaseActivity, plus a periodic check on whether a monitor may still be viewed. On each
 * resume a Timer fires after 1 second and then every 3 minutes, posting a message to a main-thread
 * Handler that calls network(). network() asks the server whether the monitor named by
 * mBaseMonitorCode can still be viewed. A "no" reply sets RESULT_OK, shows a toast and schedules
 * finish() 3 seconds later. onPause cancels both the timer and any pending finish, so checks run
 * only while the screen is in front.
 */
package com.xiao.parent.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.view.CustomProgressDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BaseForMonitorActivity extends FragmentActivity implements HttpRequestUtil.ResponseListener {
	private CustomProgressDialog mProgressDialog;
	public HttpRequestUtil mRequestUtil;
	public HttpRequestApiImpl mApiImpl;
	public List<LoginBean> mLoginList;
	/**
	 * Static and separate from BaseActivity.mLoginModel; each onCreate here reloads it from
	 * preferences.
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
		x.view().inject(this);
		mApplication = MyApplication.getInstance();
		mRequestUtil = HttpRequestUtil.getInstance();
		mApiImpl = new HttpRequestApiImpl(this);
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
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgressDialog.createDialog(this);
		}
		mProgressDialog.setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(msg)) {
			mProgressDialog.setMessage(msg);
		} else {
			mProgressDialog.setMessage(getString(R.string.dialog_msg_loading));
		}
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
		mProgressDialog = null;
	}

	/**
	 * umeng
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
		// onresume时，取消notification显示
		try {
			if (HXSDKHelper.getInstance().getNotifier() != null)
				HXSDKHelper.getInstance().getNotifier().reset();
		} catch (Exception e) {
		}
		// A new Timer is built on every resume because onPause cancels the previous one, and a
		// cancelled Timer cannot take new tasks.
		initTimer();
	}

	/**
	 * umeng
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Stopping here also removes a pending delayed finish, so pausing inside the 3-second
		// window leaves the page open.
		stopTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActvity(this);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 监控是否可开放查看的定时操作
	 */
	private Timer mTtimer;
	/**
	 * Subclasses set this code; while it is empty network() returns at once, so no check is sent.
	 */
	public String mBaseMonitorCode = "";

	// onResume时加载
	private void initTimer() {
		mTtimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// The TimerTask runs on the Timer's background thread, so it only sends a message
				// and leaves the request to the main-thread handler.
				handler.sendMessage(message);
			}
		};
		// The first check comes after 1000 ms, then one every 1000 * 60 * 3 = 180000 ms, that is
		// every 3 minutes.
		mTtimer.schedule(task, 1000, 1000 * 60 * 3);
	}

	// onPause时停止
	public void stopTimer() {
		if (mTtimer != null)
			mTtimer.cancel();
		stopFinishHandler();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				network();
			}
		}
	};

	private final String url_getCanViewV634 = "/API/resource/getCanViewV634.do";// 监控是否可查看

	private void network() {
		if (TextUtils.isEmpty(mBaseMonitorCode))
			return;

		// Without a login model there is no school id or talk id to send, so the check is skipped.
		if (mLoginModel == null) return;

		// The listener is set on the shared HttpRequestUtil instance and accepts only a reply for
		// this path with resultType "1"; failures are ignored and the next timer tick tries again.
		mRequestUtil.setResponseListener(new HttpRequestUtil.ResponseListener() {
			@Override
			public void onSuccess(String path, int response_code, String resultType, String msg, JSONObject jsObj) {
				if (resultType.equals("1") && path.equals(url_getCanViewV634)) {
					dataDeal(jsObj);
				}
			}

			@Override
			public void onFailure(String path, HttpException error, String msg) {
			}
		});

		// Sends the student's school id and talk id from the login model, the fixed value "1" and
		// the current monitor code.
		RequestParams params = mApiImpl.monitorCanView(url_getCanViewV634, mLoginModel.studentSchoolId, mLoginModel.talkId, "1", mBaseMonitorCode);
		mRequestUtil.httpRequest(this, params);
	}

	/**
	 * A private overload, separate from the abstract dataDeal(int, JSONObject) that subclasses
	 * implement.
	 */
	private void dataDeal(JSONObject jsObj) {
		// Only the exact string "no" closes the page; a missing key gives an empty string from
		// optString, so the page stays open.
		if (TextUtils.equals("no", jsObj.optString("canView"))) {
			// The result is set before finishing, so the starting activity receives RESULT_OK.
			setResult(Activity.RESULT_OK);
			CommonUtil.StartToast(this, "该监控的开放观看时间已到，将在3S后自动返回列表页！");
			finishHandler.postDelayed(runnable, 3000);
		}
	}

	// 该页面当前定时操作
	private Handler finishHandler = new Handler();
	/**
	 * Skips finish() if the activity is already finishing, for example when the user left during
	 * the 3-second delay.
	 */
	private Runnable runnable = () -> {
		if (!BaseForMonitorActivity.this.isFinishing()) {
			BaseForMonitorActivity.this.finish();
		}
	};

	/**
	 * 停止延时关闭页面
	 */
	public void stopFinishHandler() {
		finishHandler.removeCallbacks(runnable);
	}
}
