/*
 * Binds or changes the parent's phone number and sets a new password with an SMS code. The first
 * step validates the phone, disables btn_get and asks the server for a code. On success, MyHandler
 * counts down about 60 seconds with one GETCODE message per second before the button works again.
 * The second step checks every field and sends the phone, the MD5 of the password, the code and a
 * JSON list of the talkIds of every entry in mLoginList. A success toasts and ends the login
 * through MyApplication. The countdown messages are removed in onDestroy.
 */
package com.xiao.parent.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.MyApplication;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.LoginBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.utils.ValidateUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 此界面可以做未绑定手机号，以及家长进入应用时强制更改手机号处理
 */
@ContentView(R.layout.activity_force_modify_phone)
public class SysBindingPhoneNumActivity extends BaseActivity {

    /**
     * Both paths are compared with the reply url in onSuccess and onFailure to decide which button
     * to re-enable.
     */
    private final String url_validate = "/API/parent/getPhoneValidateCodeV460.do";
    private final String url_modify = "/API/parent/pModifyPhoneAndPwdV460.do";

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.phoneNumber)
    private EditText phoneNumber;
    @ViewInject(R.id.identifying_code)
    private EditText identifying_code;
    @ViewInject(R.id.newPassword)
    private EditText newPassword;
    @ViewInject(R.id.affirmPassword)
    private EditText affirmPassword;
    @ViewInject(R.id.btn_get)
    private TextView btn_get;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    /**
     * Starts as "" so that submit still has a value to send if building the talkId JSON fails.
     */
    private String data;
    private Handler handler;
    private static final int GETCODE = 0;//获取验证码结果
    /**
     * Seconds left on the code countdown. onSuccess sets it and MyHandler counts it down.
     */
    private int time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any reply can arrive, because onSuccess schedules on it
        // and onDestroy clears it.
        handler = new MyHandler(this);
        initViews();
    }

    @Override
    public void initViews() {
        data = "";
        String title = getIntent().getStringExtra("title");
        // An empty or missing "title" extra falls back to the find-password title string.
        if(TextUtils.isEmpty(title)){
            tvTitle.setText(getString(R.string.title_find_password));
        }else{
            tvTitle.setText(title);
        }
        //json格式数据，用户更改手机号。{talkIdList:["login1001","login2001"]}
        try {
            JSONArray jsonArray = new JSONArray();
            // With talkIds "a" and "b", data becomes {"talkIdList":["a","b"]}. A null mLoginList
            // throws inside the try, is caught, and leaves data as "".
            for (LoginBean bean : mLoginList) {
                jsonArray.put(bean.talkId);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("talkIdList", jsonArray);
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("SysBindingPhoneNumActivity:");
        }
    }

    private void getValidate() {
        String phone = phoneNumber.getText().toString().trim();
        // The input is trimmed first, so a phone of only spaces counts as empty.
        if (phone.equals("")) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_input_phone));
            return;
        }
        if (!(Utils.isCellPhoneNumber(phone))) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_real_phone));
            return;
        }

        // Disabled so repeated taps can't send several code requests. It comes back on a failure
        // or a non-"1" status, or when the countdown ends.
        btn_get.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getvalidatecode(url_validate, phone);
        mRequestUtil.httpRequest(this, params);
    }

    private void submit() {
        String phone = phoneNumber.getText().toString().trim();
        String idenCode = identifying_code.getText().toString().trim();
        // The passwords are not trimmed, unlike the phone and code, so spaces are part of the
        // password and of the match check.
        String password = newPassword.getText().toString();
        String affirmPsd = affirmPassword.getText().toString();

        if (phone.equals("")) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_input_phone));
            return;
        }
        if (!(Utils.isCellPhoneNumber(phone))) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_real_phone));
            return;
        }
        if (idenCode.equals("")) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_input_ident_code));
            return;
        }
        if(!ValidateUtils.IsPassword(password)){
            CommonUtil.StartToast(this, "请输入正确的密码格式");
            return;
        }
        if (affirmPsd.equals("")) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_affirm_password));
            return;
        }
        // The format check runs only on the first password, so the second field must match it
        // exactly.
        if (!password.equals(affirmPsd)) {
            CommonUtil.StartToast(this, getString(R.string.toast_password_no_unify));
            return;
        }

        btn_ok.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.modifyPhoneNum(url_modify,
                phone, Utils.md5Encrypt(password), idenCode, data);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.btn_get, R.id.btn_ok})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                // The double-click guard applies only to back, and a second fast tap is ignored.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
            case R.id.btn_get:
                getValidate();
                break;
            case R.id.btn_ok:
                submit();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String status, String msg, JSONObject t) {
        closeProgressDialog();
        if (status.equals("1")) {
            if (url.equals(url_validate)) {
                // time is set to 60 and decremented before display, so the first label reads
                // "59s后重新获取", with the next tick one second later.
                time = 60;
                btn_get.setText(--time + "s后重新获取");
                btn_get.setTextColor(Color.GRAY);
                handler.sendEmptyMessageDelayed(GETCODE, 1000);
                // The button stays disabled for the whole countdown, and only MyHandler's final
                // tick enables it.
                btn_get.setEnabled(false);
            }
            if (url.equals(url_modify)) {
                CommonUtil.StartToast(this, "手机号绑定成功");
                // On a successful change the current login is ended, so the user must sign in
                // again.
                MyApplication.getInstance().exitLogin(this);
            }
        } else {
            CommonUtil.StartToast(this, msg);
            if (url.equals(url_validate)) {
                btn_get.setEnabled(true);
            }
        }

        // Any modify reply, success or not, re-enables the submit button.
        if (url.equals(url_modify)) {
            btn_ok.setEnabled(true);
        }

    }

    @Override
    public void onFailure(String url, HttpException ex, String ErrorStr) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        if (url.equals(url_validate)) {
            btn_get.setEnabled(true);
        }
        // After any failure the submit button is re-enabled. The get-code button comes back only
        // when the failed request was the code request.
        btn_ok.setEnabled(true);
    }

    @Override
    public void dataDeal(int requestId, JSONObject t) {

    }

    @Override
    protected void onDestroy() {
        // Drops pending GETCODE messages so that no tick touches the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * An inner class, so handleMessage reads and writes the activity's time, btn_get and handler
     * directly.
     */
    private class MyHandler extends Handler {
        WeakReference<SysBindingPhoneNumActivity> wr;

        public MyHandler(SysBindingPhoneNumActivity context) {
            wr = new WeakReference<SysBindingPhoneNumActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETCODE:
                    // At time 1 the label shows "0s后重新获取" and one more tick is scheduled. That
                    // tick sees 0, resets the text and color, and enables the button, so the
                    // button comes back about 60 seconds after the code request succeeded.
                    if (time >= 1) {
                        btn_get.setText((--time) + "s后重新获取");
                        handler.sendEmptyMessageDelayed(GETCODE, 1000);
                    } else {
                        btn_get.setText("重新获取");
                        btn_get.setEnabled(true);
                        btn_get.setTextColor(getResources().getColor(R.color
                                .color_personal_blue_text));
                    }

                    break;
                default:
                    break;
            }
        }
    }

}
