/*
 * Fetches a stream address for a camera code from the server, then plays it live on a TextureView
 * through the Hikvision player, in a portrait or a full-screen landscape layout. onCreate stores
 * the code, sets up the views, creates the player and sends the request; onSuccess passes the
 * result to dataDeal, which stores mUri and calls loginMonitor, which starts playback on a worker
 * thread. The player reports back through onPlayerStatus, which updates the UI on the main thread.
 * mPlayerStatus is the shared state: pausing stops only a stream in SUCCESS and marks it STOPPING,
 * and resuming restarts only a STOPPING stream.
 */
package com.xiao.parent.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseForMonitorActivity;
import com.xiao.parent.ui.bean.PlayerStatus;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ScreenTools;

import java.text.MessageFormat;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:海康摄像头预览播放
 *
 */
@ContentView(R.layout.activity_preview)
public class MonitorVideoPlayForHaiK620Activity extends BaseForMonitorActivity implements HikVideoPlayerCallback, TextureView.SurfaceTextureListener {

    @ViewInject(R.id.tvBack)
    private TextView tvTitle;

    @ViewInject(R.id.topBg)
    private ImageView topBg;

    @ViewInject(R.id.bottomBg)
    private ImageView bottomBg;

    @ViewInject(R.id.vedioAmplify)
    private ImageView vedioAmplify;

    @ViewInject(R.id.vedioLayout)
    private RelativeLayout vedioLayout;

    @ViewInject(R.id.playError)
    private TextView playError;
    /**
     * url: 预览URI
     */
    private String mUri;

    /**
     * Starts at IDLE, becomes LOADING when a start is requested, then SUCCESS, EXCEPTION or FAILED
     * from the callback. It becomes STOPPING only when a playing stream is paused, and only
     * STOPPING lets the surface callbacks restart playback.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;

    private HikVideoPlayer mPlayer;

    @ViewInject(R.id.texture_view)
    private TextureView textureView;
    /**
     * 预览提示信息。
     */
    @ViewInject(R.id.result_hint_text)
    protected TextView playHintText;

    /**
     * Used both as the request path and to match the response in onSuccess by string equality.
     */
    private final String url_monitor_login_info = "/API/resource/monitorLoginInfoV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Kept in the base field so that a retry tap on playError can request the address again.
        mBaseMonitorCode=getIntent().getStringExtra("monitorCode");
        initViews();
        // Created before the request is sent, so the response path always finds a player.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        getLoginInfo(getIntent().getStringExtra("monitorCode"));
    }

    private void getLoginInfo(String monitorCode) {
        // Registers this activity so the response arrives in onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        RequestParams params = mApiImpl.monitorLogin(url_monitor_login_info, mLoginModel.studentSchoolId, monitorCode);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void initViews() {
        textureView.setSurfaceTextureListener(this);
        vedioAmplify.setVisibility(View.GONE);
        // In landscape the window goes full screen and the label reads "back". In portrait it
        // shows the camera name and hides the overlay backgrounds.
        if (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {  //屏幕方向是横向
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏，隐藏状态栏
            tvTitle.setText(getString(R.string.back));
        } else {
            tvTitle.setText(getIntent().getStringExtra("mCameraName"));
            topBg.setVisibility(View.GONE);
            bottomBg.setVisibility(View.GONE);
        }

        // Posted to the view's queue so the height is set after the view is attached. Portrait
        // uses a fixed 210dp, e.g. 630px at density 3; landscape uses the full screen height.
        vedioLayout.post(new Runnable() {
            @Override public void run() {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ViewGroup.LayoutParams linearParams = vedioLayout.getLayoutParams();
                    linearParams.height=ScreenTools.dip2px(MonitorVideoPlayForHaiK620Activity.this, 210);
                    vedioLayout.setLayoutParams(linearParams);
                    LogUtil.e("v params.height="+linearParams.height);
                }else{
                    ViewGroup.LayoutParams linearParams = vedioLayout.getLayoutParams();
                    linearParams.height=ScreenTools.getScreenHeight(MonitorVideoPlayForHaiK620Activity.this);
                    vedioLayout.setLayoutParams(linearParams);
                    LogUtil.e("h params.height="+linearParams.height);
                }
            }
        });

    }

    /**
     * xUtils routes clicks on these four ids to this method.
     */
    @Event(value = { R.id.tvBack,R.id.playError, R.id.vedioAmplify, R.id.texture_view })
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                goBack();
                break;
            case R.id.vedioAmplify://屏幕方向切换
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Tapping the video toggles the overlay controls.
            case R.id.texture_view:
                OnclickScreenForHorizontal();
                break;
            // Retry: if a valid address is already held, playback starts again; otherwise the
            // address is fetched again first.
            case R.id.playError:    //重新点击播放
                if (hasPreviewUri()) {
                    loginMonitor();
                } else {
                    getLoginInfo(mBaseMonitorCode);
                }
                break;
        }
    }

    /**
     * The title's visibility decides the toggle, and the other three views follow it, so all four
     * stay in step.
     */
    private void OnclickScreenForHorizontal() {
        if (tvTitle.getVisibility() == View.VISIBLE) {
            tvTitle.setVisibility(View.GONE);
            topBg.setVisibility(View.GONE);
            bottomBg.setVisibility(View.GONE);
            vedioAmplify.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            topBg.setVisibility(View.VISIBLE);
            bottomBg.setVisibility(View.VISIBLE);
            vedioAmplify.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In landscape, back returns to portrait instead of closing the screen.
     */
    private void goBack() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    //视频播放失败
    private void videoPlayError(){
        // Shared failure path for request errors and player errors: it dismisses the dialog, shows
        // a toast and reveals the retry view.
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_play_fail));
        playError.setVisibility(View.VISIBLE);
    }

    @Override protected void onResume() {
        super.onResume();
        if(textureView.isAvailable()) {
            LogUtil.e("onResume: onSurfaceTextureAvailable");
            // Calls the listener by hand, because a surface that stayed available while paused
            // will not fire it again. It restarts only when the status is STOPPING.
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(),textureView.getWidth(),textureView.getHeight());
        }
    }

    @Override protected void onPause() {
        super.onPause();
        //锁屏和跳转页面，停止播放,不释放资源
        if(textureView.isAvailable()) {
            LogUtil.e("onPause: onSurfaceTextureDestroyed");
            // Calls the destroy handler directly to stop a playing stream. The surface itself is
            // kept.
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    private void startRealPlay(final SurfaceTexture texture) {
        // The status is set before the worker starts. Because loginMonitor only checks for
        // SUCCESS, LOADING does not block a second start.
        mPlayerStatus = PlayerStatus.LOADING;
        playHintText.setVisibility(View.GONE);
        mPlayer.setSurfaceTexture(texture);
        // The start call runs off the main thread. On a false return, the last error is passed as
        // FAILED to onPlayerStatus, which moves back to the UI thread.
        new Thread(new Runnable() {
            @Override public void run() {
                if (!mPlayer.startRealPlay(mUri, MonitorVideoPlayForHaiK620Activity.this)) {
                    LogUtil.e("errorCode:" + mPlayer.getLastError());
                    onPlayerStatus(Status.FAILED, mPlayer.getLastError());
                }else{
                    LogUtil.e("errorCode:" + mPlayer.getLastError());
                }
            }
        }).start();
    }

    @Override public void onPlayerStatus(@NonNull final Status status, final int errorCode) {
        // The player may call this from its own thread, so all view changes are posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                switch (status) {
                    case SUCCESS:
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        textureView.setKeepScreenOn(true);
                        vedioAmplify.setVisibility(View.VISIBLE);
                         break;
                    case EXCEPTION://播放异常
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        // Only the EXCEPTION case stops the player; FAILED means the stream never
                        // started.
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        // The code is shown in hex, e.g. 23 is shown as "17".
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        videoPlayError();
                        break;
                    case FAILED: //播放失败
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                        videoPlayError();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean hasPreviewUri() {
        // Valid only when the address is non-empty and contains "rtsp" anywhere in it.
        if(TextUtils.isEmpty(mUri)){
            return false;
        }
        if (!mUri.contains("rtsp")) {
            return false;
        }
        return true;
    }

    @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // When the surface first appears the status is not STOPPING, so nothing starts here. The
        // first start comes from loginMonitor after the response.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(textureView.getSurfaceTexture());
            LogUtil.e("onSurfaceTextureAvailable: startRealPlay");
        }

    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only a playing stream is stopped and marked STOPPING, so a later resume can restart it.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            LogUtil.e("onSurfaceTextureDestroyed: stopPlay");
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself, so the
        // surface survives the manual call from onPause.
        return false;
    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSuccess(String url, int type, String resultCode, String message, JSONObject result) {
        closeProgressDialog();
        // Only "1" counts as success, and only the login path is handled. Any other code shows the
        // server's message.
        if (resultCode.equals("1")) {
            if (url.equals(url_monitor_login_info)) {
                dataDeal(1, result);
            }
        } else {
            CommonUtil.StartToast(this, message);
        }
    }

    @Override
    public void dataDeal(int type, JSONObject result) {
        switch (type) {
            case 1:
                // optString yields an empty string when "url" is missing, and hasPreviewUri then
                // rejects it, so nothing plays.
                mUri = result.optString("url");
                loginMonitor();
                break;
        }
    }

    private void loginMonitor() {
        // Skips a stream that is already playing, and skips any address that fails the rtsp check.
        if (mPlayerStatus != PlayerStatus.SUCCESS && hasPreviewUri()) {
            startRealPlay(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String errorMsg) {
        // Any request failure shows the retry view.
        videoPlayError();
    }
}
