/*
 * Logs the parent into the VoIP account tied to the saved login and opens the answer screen for
 * incoming calls. onStartCommand reads the login model from shared preferences and, when school id
 * and talk id are present, posts the VoIP login request. onSuccess turns a 200 response into
 * NetPhoneLoginBean, and registVoid registers with the returned server, account and password.
 * After registration one call listener is attached; it logs registration states and starts
 * NetPhoneAnswerActivity on an incoming call. onDestroy detaches that listener.
 */
package com.xiao.parent.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenridex.ucsdk.UCDevice;
import com.zenridex.ucsdk.UCError;
import com.zenridex.ucsdk.UCErrorCode;
import com.zenridex.ucsdk.UCVoipListener;
import com.xiao.parent.data.SharedPreferencesUtil;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.http.HttpRequestApiImpl;
import com.xiao.parent.ui.activity.NetPhoneAnswerActivity;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.ui.bean.NetPhoneLoginBean;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.UploadUtils;

import org.json.JSONObject;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.xutils.ex.HttpException;

/**
 * 接听网络电话服务
 *
 */

public class NetPhoneAnswerService extends Service implements UploadUtils.UploadResponseListener {

    protected UploadUtils netUtils;//上传工具类
    public HttpRequestApiImpl mApiImpl;//网络请求实现
    public LoginBean mLoginModel;//登录返回model

    private String schoolId;//学校编号
    private String talkId;//对讲号
    private String url_voipLogin = "/API/resource/login/voipLoginV460.do";//网络电话登录

    private NetPhoneLoginBean netPhoneLoginBean = new NetPhoneLoginBean();//网络电话登录返回bean;


    @Override
    public IBinder onBind(Intent arg0) {
        // Bound clients get a plain Binder with no methods of its own.
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            netUtils = UploadUtils.newInstance();//上传工具类
            mApiImpl = new HttpRequestApiImpl(this);//网络请求实现
            mLoginModel = (LoginBean) SharedPreferencesUtil.getObj(this, "loginmodel");//登录返回model
            schoolId = mLoginModel.studentSchoolId;//学校编号
            talkId = mLoginModel.talkId;//对讲号
            // voipLoginService needs both ids; with either one missing no request is made and the
            // service just stays started.
            if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(talkId))
                getVoipLogin();
        }
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }


    @Override
    public void onDestroy() {
        if (null != mListener) {
            // Removing the listener keeps the VoIP manager from starting the answer screen after
            // this service is gone.
            UCDevice.getVoipManager().removeListener(mListener);
            mListener = null;
        }
        super.onDestroy();
    }

    //【网络电话登录】请求数据
    private void getVoipLogin() {
        netUtils.setResponseListener(this);
        // The same path is passed to httpRequest, so that onSuccess can tell this response apart
        // by url.
        ContentValues values = mApiImpl.voipLoginService(url_voipLogin, talkId, schoolId);
        netUtils.httpRequest(this, url_voipLogin, values);

    }

    @Override
    public void onSuccess(String url, int statusCode, String code, String msg, JSONObject json) {
        // Only the VoIP login response is handled, and only statusCode 200 leads to registration.
        if (url.equals(url_voipLogin)) {    //【网络电话登录】
            if (statusCode == 200) {
                //json解析
                netPhoneLoginBean = GsonTool.gson2Bean(json.toString(), NetPhoneLoginBean.class);
                registVoid();
            }
        }
    }

    @Override
    public void onFailure(String url, HttpException e, String msg) {

    }

    /**
     * 网络电话注册
     */
    private void registVoid() {
        String voipServerIp = netPhoneLoginBean.getVoipServerIp();//服务器ip
        String voipServerPort = netPhoneLoginBean.getVoipServerPort();//服务器端口
        String pwd = netPhoneLoginBean.getPwd();//密码
        String voipPhone = netPhoneLoginBean.getVoipPhone();//电话账号
        String remainderTimes = netPhoneLoginBean.getRemainderTimes();//剩余呼叫次数
        Log.e("MLT", "registVoid:voipServerIp" + voipServerIp);
        Log.e("MLT", "registVoid:voipServerPort" + voipServerPort);
        Log.e("MLT", "registVoid:voipPhone" + voipPhone);
        // The remaining call count is stored in preferences under ConstantTool.REMAINDERTIMES
        // before registering.
        SharedPreferencesUtil.saveString(this, ConstantTool.REMAINDERTIMES, remainderTimes);

        String callername = mLoginModel.parentName;
        try {
            // The server address is passed as "ip:port", so for example host H and port P give
            // "H:P". The parent's name is used as the display name, and checkError turns a
            // non-SUCCESS return into UCError.
            checkError(UCDevice.getVoipManager().register(voipPhone, pwd,
                    voipServerIp + ":" + voipServerPort, null, null, callername));
        } catch (UCError err) {
            // A failure only writes a log line; the listener below is still attached, so later
            // registration callbacks are still logged.
            Log.e("MLT", "registVoid:注册失败");
        }
        initViopListener();
    }

    /**
     * 电话监听器
     */
    private UCVoipListener mListener = null;

    /**
     * Adds the listener only when none is held. mListener is kept only if addListener returns
     * SUCCESS, so a failed add is tried again at the next registration. Returns true only when
     * this call added a listener.
     */
    private boolean initViopListener() {
        boolean result = false;
        if (null == mListener) {
            UCVoipListener listener = new UCVoipListener() {
                @Override
                public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy,
                                              LinphoneCore.RegistrationState rs, String s) {
                    // Success is logged only when the manager also reports being registered, and
                    // failure or clearing only when it does not; other combinations log nothing.
                    if (rs == LinphoneCore.RegistrationState.RegistrationProgress) {
                        Log.e("MLT", "registrationState:正在注册");
                    } else if (rs == LinphoneCore.RegistrationState.RegistrationOk &&
                            UCDevice.getVoipManager().isRegistered()) {
                        Log.e("MLT", "registrationState:注册成功");
                    } else if ((rs == LinphoneCore.RegistrationState.RegistrationFailed ||
                            rs == LinphoneCore.RegistrationState.RegistrationCleared) &&
                            !UCDevice.getVoipManager().isRegistered()) {
                        Log.e("MLT", "registrationState:注册失败");
                    } else if (rs == LinphoneCore.RegistrationState.RegistrationNone) {
                        Log.e("MLT", "registrationState:未注册");
                    }
                }

                @Override
                public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String s) {
                    if (state == LinphoneCall.State.IncomingReceived) {
                        Log.e("MLT", "callState:设备来电");
                        Intent mIntent = new Intent(NetPhoneAnswerService.this, NetPhoneAnswerActivity.class);
                        // NEW_TASK is needed to start an activity from a service context.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extra carries the display name of the call's remote address.
                        mIntent.putExtra("call_name", call.getRemoteAddress().getDisplayName());
                        startActivity(mIntent);
                    } else if (state == LinphoneCall.State.StreamsRunning) {
                        Log.e("MLT", "callState:通话中");
                    } else if (state == LinphoneCall.State.CallReleased
                            || state == LinphoneCall.State.CallEnd) {
                        Log.e("MLT", "callState:通话结束");
                    } else if (state == LinphoneCall.State.Error) {
                        Log.e("MLT", "callState:通话错误");
                    }
                }
            };
            result = (UCErrorCode.SUCCESS == UCDevice.getVoipManager().addListener(listener));
            if (result) {
                mListener = listener;
            }
        }
        return result;
    }

    /*
     * API error case
     */
    private static void checkError(int err) throws UCError {
        // Turns a UCErrorCode result into an exception, so registration errors go to one catch
        // block.
        if (UCErrorCode.SUCCESS != err) {
            throw new UCError(err);
        }
    }

    /*
     * 输出错误信息
     */
    private void printError(String message, UCError err) {
        Log.e("MLT", "printError:-------------错误信息---------" +
                err.getMessage() + ". 错误码:" + err.errorCode);
    }
}
