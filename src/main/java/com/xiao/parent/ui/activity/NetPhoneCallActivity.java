/*
 * Places an outgoing VoIP call to the number from the intent and drives the in-call screen from
 * SDK call states. initViews loads the stored remaining minutes and dials through callPhone, which
 * then registers a UCVoipListener. That listener moves setShowOrHide between the dialing, talking,
 * ended and unreachable layouts and starts or stops the chronometer. Each tick records the elapsed
 * minutes and hangs up once they exceed the allowance. When the call ends or errors, saveVoip
 * posts a call record; its success triggers a VoIP login whose response stores the new remaining
 * minutes and closes the screen.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenridex.ucsdk.UCDevice;
import com.zenridex.ucsdk.UCError;
import com.zenridex.ucsdk.UCErrorCode;
import com.zenridex.ucsdk.UCVoipListener;
import com.xiao.parent.R;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.NetPhoneLoginBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.DateUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.widget.DialogNetPhone;

import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_net_phone_call)
public class NetPhoneCallActivity extends BaseActivity implements Chronometer.OnChronometerTickListener {
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.tv_calling)
    private TextView tv_calling;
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
    @ViewInject(R.id.tv_call_no_net)
    private TextView tv_call_no_net;
    @ViewInject(R.id.tv_call_again)
    private TextView tv_call_again;

    /**
     * Replaced each time state 3 is entered. The left-button handler dismisses whichever dialog
     * this field holds when it is tapped.
     */
    private DialogNetPhone dialogNetPhone;
    private String call_name;
    private String calledPhone;
    private String relTalkId;
    private String startTime;
    /**
     * startTime, voipType and callType are set together on StreamsRunning. callTimes is rewritten
     * on every chronometer tick.
     */
    private String callType;
    private String voipType;
    private String callTimes;
    /**
     * Remaining talk allowance, compared with whole elapsed minutes in onChronometerTick.
     */
    private int remainderTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    @Override
    public void initViews() {
        chronometer.setOnChronometerTickListener(this);
        // Integer.parseInt throws NumberFormatException if the stored value is not a decimal
        // integer. A missing value becomes 0; then the tick at "01:00" gives 1 > 0 and ends the
        // call.
        remainderTimes = Integer.parseInt(SharedPreferencesUtil.getString(this, ConstantTool.REMAINDERTIMES, "0"));
        Log.e("MLT", "initViews:剩余通话时长" + remainderTimes);
        // All three come from the launching intent. relTalkId is sent with the call record.
        calledPhone = getIntent().getStringExtra("calledPhone");
        relTalkId = getIntent().getStringExtra("relTalkId");
        call_name = getIntent().getStringExtra("call_name");
        CommonUtil.setTvContent(tv_name, call_name);
        // Dialing happens before any listener exists. callPhone registers the listener after the
        // call request returns.
        callPhone(0);
    }

    //网络电话登录，刷新剩余通话时长
    private String url_voipLogin = "/API/resource/login/voipLoginV460.do";
    /**
     * Starts non-null and is replaced by the parsed login response in dataDeal case 1.
     */
    private NetPhoneLoginBean netPhoneLoginBean = new NetPhoneLoginBean();

    private void getVoipLogin() {
        // Without mRequestUtil no request is sent, and the dataDeal chain that finishes the
        // activity never runs.
        if (mRequestUtil != null) {
            mRequestUtil.setResponseListener(this);
            // Sends the logged-in talkId and studentSchoolId. The response comes back through
            // onSuccess, matched on url_voipLogin.
            RequestParams params = mApiImpl.voipLogin(url_voipLogin, mLoginModel.talkId, mLoginModel.studentSchoolId);
            mRequestUtil.httpRequest(this, params);
        }
    }

    /**
     * description：网络电话保存通话记录
     */
    private String url_saveVoipPhoneRecord = "/API/parent/voip/saveVoipPhoneRecordV460.do";
    /**
     * Set before the request is sent, so a second end-state callback (CallEnd then CallReleased,
     * or Error) cannot post the record again, even if the first request failed.
     */
    private boolean recordSaved;

    /**
     * Sends the start time, minutes used, dialled number and the type fields set when media
     * started. If the call never reached StreamsRunning, startTime, voipType and callType are
     * still null here, and callTimes is null until the first tick. The record is sent at most once.
     */
    private void saveVoip() {
        if (mRequestUtil != null && !recordSaved) {
            recordSaved = true;
            mRequestUtil.setResponseListener(this);
            RequestParams params = mApiImpl.saveVoipPhoneRecord(url_saveVoipPhoneRecord, mLoginModel.studentId, startTime, callTimes, calledPhone, voipType, callType, mLoginModel.talkId, relTalkId, mLoginModel.studentSchoolId);
            mRequestUtil.httpRequest(this, params);
        }
    }

    @Event({R.id.tv_cancel, R.id.iv_no_sound, R.id.iv_close_call, R.id.iv_hf_call, R.id.tv_call_again})
    private void onClick(View view) {
        switch (view.getId()) {
            // Cancel is shown only in state 3 and hangs up the call.
            case R.id.tv_cancel:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                callPhone(1);
                break;

            case R.id.iv_no_sound:
                Log.e("MLT", "onClick:---是否开启静音----" + UCDevice.getVoipManager().isMicMuted());
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Same pattern as the speaker toggle: query the SDK, flip the state, then set the
                // icon to match.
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
            case R.id.tv_call_again:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                break;

        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String status, String msg, JSONObject jsonObject) {
        closeProgressDialog();
        // Any status other than "1" only toasts msg. The chain to finish() stops there and the
        // screen stays open.
        if (status.equals("1")) {
            // Routing compares the callback url with the same path fields passed to mApiImpl, so
            // changing either path field changes which branch handles the response.
            if (url.equals(url_saveVoipPhoneRecord)) {
                dataDeal(0, jsonObject);
            }
            if (url.equals(url_voipLogin)) {
                dataDeal(1, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String exception) {
        // A failed request only closes the dialog. The screen stays open, and recordSaved stops
        // saveVoip from sending again.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int requestCode, JSONObject jsonObject) {
        // Case 0 follows a saved record and refreshes the remaining minutes through getVoipLogin.
        // Case 1 stores the new remainder and closes the screen, so finish happens only after both
        // requests succeed.
        switch (requestCode) {
            case 0:
                getVoipLogin();
                break;
            case 1:
                netPhoneLoginBean = GsonTool.gson2Bean(jsonObject.toString(), NetPhoneLoginBean.class);
                // Stored as a string, the form initViews parses on the next call.
                SharedPreferencesUtil.saveString(this, ConstantTool.REMAINDERTIMES, netPhoneLoginBean.getRemainderTimes());
                finish();
                break;
        }
    }

    private UCVoipListener mListener = null;

    private boolean initViopListener() {
        boolean result = false;
        // Adds at most one listener. callPhone calls this after every dial or hangup, and a failed
        // addListener leaves mListener null, so the next call tries again.
        if (mListener == null) {
            UCVoipListener listener = new UCVoipListener() {

                @Override
                public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState cstate, String smessage) {
                    if (cstate == LinphoneCore.RegistrationState.RegistrationProgress) {
                        Log.e("MLT", "registrationState:正在注册----activity打电话-----");
                    } else if (cstate == LinphoneCore.RegistrationState.RegistrationOk && UCDevice.getVoipManager().isRegistered()) {
                        Log.e("MLT", "registrationState:注册成功----activity打电话-----");
                    } else if ((cstate == LinphoneCore.RegistrationState.RegistrationFailed || cstate == LinphoneCore.RegistrationState.RegistrationCleared) && !UCDevice.getVoipManager().isRegistered()) {
                        Log.e("MLT", "registrationState:注册失败----activity打电话-----");
                    } else if (cstate == LinphoneCore.RegistrationState.RegistrationNone) {
                        Log.e("MLT", "registrationState:未注册----activity打电话-----");
                    }
                }

                @Override
                public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State cstate, String ctstate_str) {
                    // SDK states map onto setShowOrHide as follows: OutgoingInit to 0,
                    // StreamsRunning to 1, CallEnd/CallReleased and Error to 2, and
                    // OutgoingEarlyMedia to 3.
                    if (cstate == LinphoneCall.State.OutgoingInit) {
                        Log.e("MLT", "callState:正在呼叫设备------activity打电话-------");
                        setShowOrHide(0);
                    } else if (cstate == LinphoneCall.State.StreamsRunning) {
                        Log.e("MLT", "callState:通话中----activity打电话-----");
                        // The start time and the type fields are captured only once media flows,
                        // and saveVoip later sends them.
                        startTime = DateUtil.getSysTimeAll();
                        voipType = "0";
                        callType = "1";
                        setShowOrHide(1);
                        // Resetting the base here makes the chronometer, and so callTimes and the
                        // allowance check, count from when audio starts, not from dialing.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                    } else if (cstate == LinphoneCall.State.CallReleased || cstate == LinphoneCall.State.CallEnd) {
                        Log.e("MLT", "callState:通话结束----activity打电话-----");
                        setShowOrHide(2);
                        chronometer.stop();
                        // Called for both CallEnd and CallReleased. recordSaved limits it to one
                        // request.
                        saveVoip();
                    } else if (cstate == LinphoneCall.State.OutgoingEarlyMedia) {
                        Log.e("MLT", "callState:暂时无法接通----activity打电话-----");
                        chronometer.stop();
                        // Early media leaves the screen open with the dialog. Unlike the end
                        // states, it saves no record.
                        setShowOrHide(3);
                    } else if (cstate == LinphoneCall.State.Error) {
                        Log.e("MLT", "callState:通话错误----activity打电话-----");
                        chronometer.stop();
                        setShowOrHide(2);
                        saveVoip();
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

    private static void checkError(int rc) throws UCError {
        if (rc != UCErrorCode.SUCCESS) {
            throw new UCError(rc);
        }
    }

    private void printError(String text, UCError e) {
        String errMsg = "-------------错误信息---------" + e.getMessage() + ". 错误码:" + e.errorCode;
        Log.e("MLT", "printError:" + errMsg);

    }

    /**
     * description：根据通话结果  设置信息显示隐藏---0是未接通，正在拨打；1通话中； 2通话结束；3暂时无法接通
     */
    public void setShowOrHide(int state) {
        switch (state) {
            case 0:
                tv_cancel.setVisibility(View.GONE);
                tv_calling.setVisibility(View.VISIBLE);
                chronometer.setVisibility(View.GONE);
                tv_call_net.setVisibility(View.GONE);
                tv_call_no_net.setVisibility(View.GONE);
                tv_call_again.setVisibility(View.GONE);
                iv_no_sound.setVisibility(View.VISIBLE);
                iv_close_call.setVisibility(View.VISIBLE);
                iv_hf_call.setVisibility(View.VISIBLE);
                tv_call_net_show.setVisibility(View.GONE);

                break;
            case 1:
                tv_cancel.setVisibility(View.GONE);
                tv_calling.setVisibility(View.GONE);
                chronometer.setVisibility(View.VISIBLE);
                tv_call_net.setVisibility(View.VISIBLE);
                tv_call_no_net.setVisibility(View.GONE);
                tv_call_again.setVisibility(View.GONE);
                iv_no_sound.setVisibility(View.VISIBLE);
                iv_close_call.setVisibility(View.VISIBLE);
                iv_hf_call.setVisibility(View.VISIBLE);
                tv_call_net_show.setVisibility(View.GONE);

                break;
            // State 2 keeps the stopped chronometer visible, so the final call length stays on
            // screen, and leaves only the close button among the call controls.
            case 2:
                tv_cancel.setVisibility(View.GONE);
                tv_calling.setVisibility(View.GONE);
                chronometer.setVisibility(View.VISIBLE);
                tv_call_net.setVisibility(View.GONE);
                tv_call_no_net.setVisibility(View.GONE);
                tv_call_again.setVisibility(View.GONE);
                iv_no_sound.setVisibility(View.GONE);
                iv_close_call.setVisibility(View.VISIBLE);
                iv_hf_call.setVisibility(View.GONE);
                tv_call_net_show.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_cancel.setVisibility(View.VISIBLE);
                tv_calling.setVisibility(View.GONE);
                chronometer.setVisibility(View.GONE);
                tv_call_net.setVisibility(View.GONE);
                iv_no_sound.setVisibility(View.GONE);
                iv_close_call.setVisibility(View.GONE);
                iv_hf_call.setVisibility(View.GONE);
                tv_call_net_show.setVisibility(View.GONE);

                // The dialog body is inflated fresh from dialog_net_phone on each entry into state
                // 3 and handed to the builder.
                View view = getLayoutInflater().inflate(R.layout.dialog_net_phone, null);
                dialogNetPhone = new DialogNetPhone.Builder(this)
                        .setLeftButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogNetPhone.dismiss();
                            }
                        })
                        .setRightButton(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setView(view)
                        .create();
                dialogNetPhone.show();

                break;

        }
    }

    private void callPhone(int flag) {
        switch (flag) {
            case 0:
                // 拨打电话
                try {
                    // If the SDK returns an error code, checkError throws and the failure is only
                    // logged. This branch changes no layout.
                    checkError(UCDevice.getVoipManager().call(calledPhone, false));
                } catch (UCError e) {
                    printError("呼叫", e);
                }
                Log.e("MLT", "callPhone:拨打电话----activity打电话-----");
                break;
            case 1:
                // 挂断电话
                try {
                    // Used by the buttons and by onChronometerTick when the allowance runs out.
                    // The screen change and record save happen in the listener's end-state branch,
                    // not here.
                    checkError(UCDevice.getVoipManager().hangup());
                } catch (UCError e) {
                    printError("挂机", e);
                }
                Log.e("MLT", "callPhone:挂断电话----activity打电话-----");
                break;
        }

        // Runs after dialing as well as hangup, so the first dial from initViews is what registers
        // the listener.
        initViopListener();
    }

    @Override
    protected void onDestroy() {
        // 不再接受回调
        UCDevice.getVoipManager().removeListener(mListener);
        super.onDestroy();
    }

    /**
     * Keeps callTimes current, so saveVoip sends the minutes shown at the last tick, and enforces
     * the allowance.
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // The chronometer text starts with minutes, or with hours past one hour. For example
        // "03:27" gives 3 and "1:03:27" gives 63.
        String[] parts = chronometer.getText().toString().split(":");
        int minute = parts.length > 2 ? Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]) : Integer.parseInt(parts[0]);
        callTimes = String.valueOf(minute);
        // With remainderTimes 5, "05:59" gives 5 and the call continues, while "06:00" gives 6 > 5
        // and callPhone(1) hangs up.
        if (minute > remainderTimes) {
            callPhone(1);
        }
    }
}
