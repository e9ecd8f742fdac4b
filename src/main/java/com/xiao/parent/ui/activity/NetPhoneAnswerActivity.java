/*
 * Runs the screen for an incoming VoIP call through the UCDevice voice manager. initViews shows
 * the caller name from the intent and registers one UCVoipListener, which replaces the name when
 * the SDK reports the incoming call and closes the screen when the call ends or fails. The answer,
 * reject and close buttons go through callPhone, which accepts or hangs up and then retries
 * listener registration. Mute and speaker taps toggle SDK state directly. The listener stays
 * registered until onDestroy removes it.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenridex.ucsdk.UCDevice;
import com.zenridex.ucsdk.UCError;
import com.zenridex.ucsdk.UCErrorCode;
import com.zenridex.ucsdk.UCVoipListener;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_net_phone_answer)
public class NetPhoneAnswerActivity extends BaseActivity implements Chronometer.OnChronometerTickListener {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_call_net_show)
    private TextView tv_call_net_show;
    @ViewInject(R.id.iv_no_sound)
    private ImageView iv_no_sound;
    @ViewInject(R.id.iv_close_call)
    private ImageView iv_close_call;
    @ViewInject(R.id.iv_hf_call)
    private ImageView iv_hf_call;
    @ViewInject(R.id.chronometer)
    private Chronometer chronometer;
    @ViewInject(R.id.tv_call_net)
    private TextView tv_call_net;
    @ViewInject(R.id.ll_answer)
    private LinearLayout ll_answer;
    @ViewInject(R.id.ll_sound_hf)
    private LinearLayout ll_sound_hf;
    @ViewInject(R.id.tv_no_call)
    private TextView tv_no_call;
    @ViewInject(R.id.tv_ok_call)
    private TextView tv_ok_call;

    @ViewInject(R.id.tv_to_net)
    private TextView tv_to_net;
    /**
     * Caller name shown in tv_name. It starts as the intent value and is replaced by the SIP
     * display name on IncomingReceived.
     */
    private String call_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    @Override
    public void initViews() {
        // The activity is its own tick listener, but onChronometerTick is empty, so here the
        // chronometer only displays elapsed time.
        chronometer.setOnChronometerTickListener(this);
        // IncomingReceived reaches only the service, which passes the caller's name on.
        call_name = getIntent().getStringExtra("call_name");
        CommonUtil.setTvContent(tv_name, call_name);
        // Registering after the name is set lets a later IncomingReceived callback overwrite the
        // intent value.
        initViopListener();
    }

    @Event({R.id.tv_no_call, R.id.tv_ok_call, R.id.iv_no_sound, R.id.iv_close_call, R.id.iv_hf_call})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok_call:
                // Each button first drops a tap that CommonUtil.isFastDoubleClick flags as a rapid
                // repeat, so one double tap does not send accept or hangup twice.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                callPhone(0);
                break;
            case R.id.tv_no_call:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                callPhone(1);
                break;
            case R.id.iv_no_sound:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The mute state is read back from the SDK on every tap rather than kept in a
                // field, and the icon is then set to match the state this tap produces.
                if (!UCDevice.getVoipManager().isMicMuted()) {
                    UCDevice.getVoipManager().muteMic(true);
                    Log.e("MLT", "onClick:开启静音");
                    iv_no_sound.setImageResource(R.drawable.icon_phone_soung);
                } else {
                    UCDevice.getVoipManager().muteMic(false);
                    Log.e("MLT", "onClick:关闭静音");
                    iv_no_sound.setImageResource(R.drawable.icon_phone_no_soung);
                }

                break;
            case R.id.iv_close_call:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                callPhone(1);
                break;
            case R.id.iv_hf_call:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                if (!UCDevice.getVoipManager().isSpeakerEnabled()) {
                    UCDevice.getVoipManager().enableSpeaker(true);
                    Log.e("MLT", "onClick:开启免提");
                    iv_hf_call.setImageResource(R.drawable.icon_phone_down);
                } else {
                    UCDevice.getVoipManager().enableSpeaker(false);
                    Log.e("MLT", "onClick:关闭免提");
                    iv_hf_call.setImageResource(R.drawable.icon_phone_soung2);
                }

                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String status, String msg, JSONObject jsonObject) {
        // Only dismisses the progress dialog. Response data is not used on this screen.
        closeProgressDialog();
    }

    @Override
    public void onFailure(String url, HttpException ex, String exception) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int requestCode, JSONObject jsonObject) {

    }


    /**
     * Set only after addListener returns SUCCESS. While it is null, registration has not succeeded
     * and the next initViopListener call tries again.
     */
    private UCVoipListener mListener = null;

    private boolean initViopListener() {
        boolean result = false;
        // Prevents a second listener from being added, since callPhone calls this after every
        // accept or hangup.
        if (mListener == null) {
            UCVoipListener listener = new UCVoipListener() {

                @Override
                public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State cstate, String ctstate_str) {
                    if (cstate == LinphoneCall.State.IncomingReceived) {
                        call_name = call.getRemoteAddress().getDisplayName();
                        CommonUtil.setTvContent(tv_name, call_name);
                        Log.e("MLT", "callState:设备来电------activity--------");
                    } else if (cstate == LinphoneCall.State.StreamsRunning) {
                        Log.e("MLT", "callState:通话中----activity");
                    } else if (cstate == LinphoneCall.State.CallReleased || cstate == LinphoneCall.State.CallEnd) {
                        Log.e("MLT", "callState:通话结束--activity--");
                        // The chronometer is stopped before finish. CallEnd, CallReleased and
                        // Error all close the screen, and other states change nothing.
                        chronometer.stop();
                        finish();
                    } else if (cstate == LinphoneCall.State.Error) {
                        Log.e("MLT", "callState:通话错误---activity---");
                        chronometer.stop();
                        finish();
                    }
                }
            };

            if (UCDevice.getVoipManager().addListener(listener) == UCErrorCode.SUCCESS) {
                result = true;
            }
            if (result) {
                mListener = listener;
            }
        }
        return result;
    }

    /**
     * Turns any non-SUCCESS return code into a UCError that carries the code, so callPhone handles
     * every SDK failure in one catch block.
     */
    private static void checkError(int rc) throws UCError {
        if (rc != UCErrorCode.SUCCESS) {
            throw new UCError(rc);
        }
    }

    private void printError(String text, UCError e) {
        // Logs the SDK message and numeric code. Nothing is shown to the user.
        String errMsg = "-------------错误信息---------" + e.getMessage() + ". 错误码:" + e.errorCode;
        Log.e("MLT", "printError:" + errMsg);

    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {

    }

    /**
     * description：根据通话结果  设置信息显示隐藏
     */
    public void setShowOrHide(int state) {
        Log.e("MLT", "setShowOrHide:走么");
        // Only state 0 is handled: the answer buttons and tv_to_net are hidden, and the timer,
        // tv_call_net and the mute/speaker row are shown. Any other value leaves the layout
        // unchanged.
        switch (state) {
            case 0:
                tv_to_net.setVisibility(View.GONE);
                chronometer.setVisibility(View.VISIBLE);
                tv_call_net.setVisibility(View.VISIBLE);
                tv_call_net_show.setVisibility(View.GONE);
                ll_sound_hf.setVisibility(View.VISIBLE);
                ll_answer.setVisibility(View.GONE);
                break;
        }
    }


    private void callPhone(int flag) {
        switch (flag) {
            case 0:
                try {
                    // If accept returns an error code, checkError throws before the chronometer
                    // starts or the layout changes, so the answer buttons stay on screen.
                    checkError(UCDevice.getVoipManager().accept());
                    // Setting the base to the current elapsedRealtime makes the chronometer read
                    // 00:00 at the moment the call is accepted.
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    setShowOrHide(0);
                } catch (UCError e) {
                    printError("接听错误", e);
                }
                Log.e("MLT", "callPhone:接听电话-------activity--------");
                break;
            case 1:
                try {
                    checkError(UCDevice.getVoipManager().hangup());
                } catch (UCError e) {
                    printError("挂机", e);
                }
                Log.e("MLT", "callPhone:挂断电话-----activity-------");
                break;
        }

        // Runs after either branch, even after an SDK error, so a listener that failed to register
        // in initViews gets another attempt.
        initViopListener();
    }


    @Override
    protected void onDestroy() {
        // 不再接受回调
        UCDevice.getVoipManager().removeListener(mListener);

        super.onDestroy();
    }
}
