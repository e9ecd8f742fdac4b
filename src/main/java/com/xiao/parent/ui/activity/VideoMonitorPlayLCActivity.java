/*
 * Plays a live stream from one monitored device inside flayoutContent through the LCOpenSDK play
 * window, after fetching a user token from the server. onCreate reads the device code, initLorreno
 * sets up the window and listener and sends the login request, and onSuccess passes the reply to
 * dataDeal, which stores userToken and calls play(0). SDK callbacks are posted to mHander and end
 * in playSuccess or interrupt, which settle the progress bar, progress dialog and txt_error. Each
 * call to play is guarded by a non-empty userToken, and onPause stops the stream that onResume
 * restarts. Rotation switches between a portrait layout and a fullscreen landscape layout with an
 * overlay that taps show and hide.
 */
package com.xiao.parent.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseForMonitorActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DensityUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_videomonitor_play_lc)
public class VideoMonitorPlayLCActivity extends BaseForMonitorActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(R.id.tvBack)
	private TextView tvBack;
	@ViewInject(R.id.flayoutContent)
	private FrameLayout flayoutContent;
	@ViewInject(R.id.progressbar)
	private ProgressBar progressbar;
	@ViewInject(R.id.txt_switch)
	private TextView txt_switch;
	@ViewInject(R.id.txt_landscape)
	private TextView txt_landscape;
	@ViewInject(R.id.txt_error)
	private TextView txt_error;

	@ViewInject(R.id.radiogroup)
	private RadioGroup radiogroup;

	@ViewInject(R.id.bottomBg)
	private ImageView bottomBg;
	@ViewInject(R.id.topBg)
	private ImageView topBg;
	@ViewInject(R.id.rlayoutSurface)
	private RelativeLayout rlayoutSurface;
	@ViewInject(R.id.rlayout_streamType)
	private RelativeLayout rlayout_streamType;

	/**
	 * Passed to LCOpenSDK_Api.setHost in initLorreno before the play window is set up.
	 */
	private static final String host = "openapi.lorreno.cn:443";
	/**
	 * Set to empty in initLorreno and filled from the login reply in dataDeal; while it is empty
	 * no stream may start.
	 */
	private String userToken;
	private String deviceCode;

	/**
	 * Used both to build the login request and to match its reply in onSuccess, so the two uses
	 * must stay the same string.
	 */
	private String url_monitorLogin = "/API/resource/monitorLoginInfoV460.do";
	private String schoolId;

	private String title;

	private int index = 0; // 通道号
	private int bateMode = MediaAssist; // 流模式,0-主码流, 1-辅码流

	/**
	 * Bound to flayoutContent only in initLorreno and released in onDestroy.
	 */
	private LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
	protected LCOpenSDK_EventListener listener;
	protected static final int MediaMain = 0;
	protected static final int MediaAssist = 1;
	/**
	 * Created on the thread that builds the activity, so runnables posted here from SDK callbacks
	 * run there and may change views.
	 */
	protected Handler mHander = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same extra is read again in initLorreno as deviceCode.
		mBaseMonitorCode = getIntent().getStringExtra("monitorCode");
		initViews();
	}

	@Override
	public void initViews() {
		schoolId = mLoginModel.studentSchoolId;
		title = getIntent().getStringExtra("monitorName");
		tvBack.setText(title);
		radiogroup.setOnCheckedChangeListener(this);
		// This fires onCheckedChanged before initLorreno runs, while userToken is still null, so
		// it only sets bateMode to 1 and the label and starts no stream.
		radiogroup.check(R.id.radio1); // 默认辅码流
		// Portrait starts with the overlay backgrounds, fullscreen button and stream-type bar
		// hidden; onConfigurationChanged shows them in landscape.
		topBg.setVisibility(View.GONE);
		bottomBg.setVisibility(View.GONE);
		txt_landscape.setVisibility(View.GONE);
		rlayout_streamType.setVisibility(View.GONE);
		// Runs after the check above, so bateMode already holds the sub stream before any play
		// call.
		initLorreno();
	}

// ----------------------------------------------  事件相应   ------------------------------------------

	@Event(value = {R.id.tvBack, R.id.txt_switch, R.id.txt_landscape, R.id.flayoutContent})
	private void onClick(View v){
		// Repeated quick taps are dropped.
		if (CommonUtil.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
			case R.id.tvBack: // 返回
				// In landscape the back label first returns to portrait instead of closing, as
				// onKeyDown does for the hardware key.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					finish();
				}
				break;
			case R.id.txt_switch: // 切换码流
				// Replaces the overlay with the stream-type choices; onCheckedChanged hides them
				// again once one is picked.
				tvBack.setVisibility(View.GONE);
				topBg.setVisibility(View.GONE);
				bottomBg.setVisibility(View.GONE);
				txt_switch.setVisibility(View.GONE);
				radiogroup.setVisibility(View.VISIBLE);
				break;
			case R.id.txt_landscape: // 全屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.flayoutContent: // 屏幕
				// In landscape a tap shows or hides the whole overlay; in portrait it only shows
				// or hides the fullscreen button.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // 横屏
					OnclickScreenForHorizontal();
				} else if (txt_landscape.getVisibility() == View.VISIBLE) {
					txt_landscape.setVisibility(View.GONE);
				} else {
					txt_landscape.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// -1 marks the third radio button, which changes neither the label nor the stream.
		int text = -1;
		int msg = -1;
		if (checkedId == R.id.radio0) {
			text = R.string.rbtn_streamType_main;
			msg = R.string.dialog_msg_switching_streamType_main;
			bateMode = MediaMain;
		} else if (checkedId == R.id.radio1) {
			text = R.string.rbtn_streamType_sub;
			msg = R.string.dialog_msg_switching_streamType_sub;
			bateMode = MediaAssist;
		} else if (checkedId == R.id.radio2) {
			text = -1;
			msg = -1;
		}
		// The choices are hidden for any selection, including radio2.
		group.setVisibility(View.GONE);
		txt_switch.setVisibility(View.GONE);
		if (text != -1) {
			txt_switch.setText(getString(text));
		}
		// Example: picking radio0 after login sets bateMode to 0, opens the switching dialog and
		// calls play(1), which stops the old stream and starts the main one without the progress
		// bar; playSuccess or interrupt closes the dialog.
		if (text != -1 && !TextUtils.isEmpty(userToken)) {
			showProgressDialog(getString(msg));
			play(1);
		}
	}

	private void initLorreno() {
		// Cleared here so onResume, which runs after onCreate, does not start playback before the
		// login reply arrives.
		userToken = "";
		deviceCode = getIntent().getStringExtra("monitorCode");
		LCOpenSDK_Api.setHost(host);
		// The listener must be set before any play call so start and failure callbacks reach this
		// activity.
		mPlayWin.initPlayWindow(this, flayoutContent, 0);
		listener = new MyBaseWindowListener();
		mPlayWin.setWindowListener(listener);
		getToken();
	}

	private void getToken() {
		// Registers this activity so the reply arrives in onSuccess or onFailure.
		mRequestUtil.setResponseListener(this);
		RequestParams params = mApiImpl.monitorLogin(url_monitorLogin, schoolId, "");
		mRequestUtil.httpRequest(this, params);
	}

	class MyBaseWindowListener extends LCOpenSDK_EventListener {
		@Override
		public void onPlayerResult(int winIndex, String code, int resultSource) {
			// Source 99, or codes 0, 1, 3 and 7 from other sources, end in interrupt; any other
			// result is ignored and leaves the progress UI as it is.
			if (resultSource == 99) {
				if (mHander != null) {
					mHander.post(new Runnable() {
						@Override
						public void run() {
							interrupt();
						}
					});
				}
			} else if (code.equals("0") || code.equals("1") || code.equals("3")|| code.equals("7")) {
				if (mHander != null) {
					mHander.post(new Runnable() {
						@Override
						public void run() {
							interrupt();
						}
					});
				}
			}
		}
		@Override
		public void onPlayBegan(int winIndex) {
			// Posted to mHander so playSuccess changes views on that thread.
			if (mHander != null) {
				mHander.post(new Runnable() {
					@Override
					public void run() {
						playSuccess();
					}
				});
			}
		}
	}

// -------------------------------------------------------回调--------------------------------------------------

	@Override
	public void onSuccess(String urlpath, int result, String resultCode, String msg, JSONObject json) {
		// Any resultCode other than 1 marks the stream as failed; a code 1 reply for another path
		// is ignored.
		if (resultCode.equals("1")) {
			if (urlpath.equals(url_monitorLogin)) {// 登录
				dataDeal(0, json);
			}
		} else {
			interrupt();
		}
	}

	@Override
	public void onFailure(String urlpath, HttpException error, String msg) {
		interrupt();
	}

	@Override
	public void dataDeal(int caseFlag, JSONObject json) {
		switch (caseFlag) {
			case 0: // 登录成功
				// optString returns an empty string when the key is absent, which leads to
				// interrupt.
				userToken = json.optString("userToken");
				if (!TextUtils.isEmpty(userToken)) {
					play(0);
				} else {
					interrupt();
				}
				break;
		}
	}

	/**
	 * 直播失败
	 */
	private void interrupt() {
		// Shows the error text and closes both progress indicators, covering the first load
		// (progress bar) and a stream switch (dialog).
		if (progressbar.getVisibility() == View.VISIBLE) {
			progressbar.setVisibility(View.GONE);
		}
		if (txt_error.getVisibility() == View.GONE) {
			txt_error.setVisibility(View.VISIBLE);
		}
		closeProgressDialog();
	}

	/**
	 * 直播成功
	 */
	private void playSuccess() {
		// The reverse of interrupt: also clears error text left by an earlier failure.
		if (progressbar.getVisibility() == View.VISIBLE) {
			progressbar.setVisibility(View.GONE);
		}
		if (txt_error.getVisibility() == View.VISIBLE) {
			txt_error.setVisibility(View.GONE);
		}
		closeProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the stream stopped in onPause; skipped until the login reply has set a token.
		if (!TextUtils.isEmpty(userToken)) {
			play(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK window set up in initLorreno.
		mPlayWin.uninitPlayWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// Returns false without calling super, so the activity stays open after rotating
				// back.
				return false;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void OnclickScreenForHorizontal() {
		// If either the overlay or the stream-type choices are showing, all of it is hidden;
		// otherwise the overlay returns without the choices.
		if (tvBack.getVisibility() == View.VISIBLE || radiogroup.getVisibility() == View.VISIBLE) {
			tvBack.setVisibility(View.GONE);
			topBg.setVisibility(View.GONE);
			bottomBg.setVisibility(View.GONE);
			txt_switch.setVisibility(View.GONE);
			radiogroup.setVisibility(View.GONE);
		} else {
			tvBack.setVisibility(View.VISIBLE);
			topBg.setVisibility(View.VISIBLE);
			bottomBg.setVisibility(View.VISIBLE);
			txt_switch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: // 横屏
				// 设置全屏
				WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
				// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
				// extend past the screen decorations.
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				this.getWindow().setAttributes(attrs);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				tvBack.setText(getString(R.string.back));
				rlayout_streamType.setVisibility(View.VISIBLE);
				radiogroup.setVisibility(View.GONE);
				tvBack.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.VISIBLE);
				bottomBg.setVisibility(View.VISIBLE);
				txt_switch.setVisibility(View.VISIBLE);
				txt_landscape.setVisibility(View.GONE);
				// 设置视频区域高度
				ViewGroup.LayoutParams lp = rlayoutSurface.getLayoutParams();
				// The video area takes the full screen height in landscape; the portrait branch
				// restores the fixed dimension.
				lp.height = DensityUtil.getScreenHeight(this);
				rlayoutSurface.setLayoutParams(lp);
				break;
			default:// 竖屏
				// 设置非全屏
				WindowManager.LayoutParams attr = this.getWindow().getAttributes();
				attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.getWindow().setAttributes(attr);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				// Restores the device name in the back label, which landscape replaced with the
				// back string.
				tvBack.setText(title);
				tvBack.setVisibility(View.VISIBLE);
				topBg.setVisibility(View.GONE);
				bottomBg.setVisibility(View.GONE);
				rlayout_streamType.setVisibility(View.GONE);
				// 设置视频区域高度
				ViewGroup.LayoutParams layoutParams = rlayoutSurface.getLayoutParams();
				layoutParams.height = (int) getResources().getDimension(R.dimen.video_monitor_portrait_height);
				rlayoutSurface.setLayoutParams(layoutParams);
				break;
		}
		super.onConfigurationChanged(newConfig);
	}

	public void play(int isControl) {
		try {
			// The running stream is stopped first, so each call restarts playback with the current
			// index and bateMode.
			mPlayWin.stopRtspReal();
			// isControl 0 shows the progress bar; a stream switch passes 1 and relies on the
			// dialog opened in onCheckedChanged.
			if (progressbar.getVisibility() == View.GONE && isControl == 0) {
				progressbar.setVisibility(View.VISIBLE);
			}
			mPlayWin.playRtspReal(userToken, deviceCode, index, bateMode); // bateMode 设置主辅码流
		} catch (Exception e) {
			// An SDK exception is shown as a failed stream.
			interrupt();
		}
	}
	public void stop() {
		// Called from onPause; userToken and bateMode stay set so onResume can replay the same
		// stream.
		mPlayWin.stopRtspReal();
		if (progressbar.getVisibility() == View.VISIBLE) {
			progressbar.setVisibility(View.GONE);
		}
	}

}
