/*
 * Validates a phone number, requests a verification code for it, and then submits a new password
 * with that code. Both network requests go through the inherited request helper with this activity
 * as listener, and their results come back to onSuccess or onFailure, which tell them apart by
 * comparing the request URL. A successful code request starts a one-second countdown, driven by
 * MyHandler through the shared time field, which keeps the code button disabled until the count
 * runs out. A successful password change shows a toast and logs the user out. The title and phone
 * number can be preset through intent extras.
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
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.Utils;
import com.xiao.parent.utils.ValidateUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置--找回/修改密码界面
 */
@ContentView(R.layout.activity_setting_found_password)
public class SysFindOrModifyPasswordActivity extends BaseActivity {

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
     * Seconds left before a new code may be requested; set in onSuccess and lowered by one per
     * GETCODE message.
     */
    private int time;
    /**
     * Drives the countdown; its pending messages are cleared in onDestroy.
     */
    private Handler handler;
    private String phone;
    /**
     * Message code for one countdown tick.
     */
    private static final int GETCODE = 0;
    /**
     * Both paths are also compared against requestUrl in the callbacks to tell which request
     * finished.
     */
    private final String url_modify = "/API/parent/pModifyPasswordV460.do";//修改密码
    private final String url_validate = "/API/parent/pGetValidateCodeV460.do";//发送验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MyHandler(this);
        initViews();
    }

    @Override
    public void initViews() {
        // Both extras are optional: a missing or empty title falls back to the find-password
        // string, and an empty phone leaves the field blank.
        String title = getIntent().getStringExtra("title");
        phone = getIntent().getStringExtra("phone");
        if (TextUtils.isEmpty(title)){
            tvTitle.setText(getString(R.string.title_find_password));
        }else {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber.setText(phone);
            // Places the cursor after the prefilled number.
            phoneNumber.setSelection(phone.length());
        }

    }

    /**
     * 点击获取验证码
     */
    private void getValidate() {
        // Checks run in order and stop at the first failure with a toast, so no request goes out
        // for an empty or malformed number.
        String phone_str = phoneNumber.getText().toString().trim();
        if (phone_str.equals("")) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_please_input_phone));
            return;
        }
        if (!Utils.isCellPhoneNumber(phone_str)) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_please_real_phone));
            return;
        }
        // Disabled before sending so repeated taps cannot fire several code requests; it comes
        // back on after an error response, a failed request, or the end of the countdown.
        btn_get.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams requestParams = mApiImpl.getvalidatecode(url_validate, phone_str);
        mRequestUtil.httpRequest(SysFindOrModifyPasswordActivity.this, requestParams);
    }

    /**
     * 点击提交(确认修改/找回密码)
     */
    private void submit() {
        String phone_str = phoneNumber.getText().toString().trim();
        String identifying_code_str = identifying_code.getText().toString().trim();
        // Passwords are not trimmed, unlike phone and code, so surrounding spaces count toward the
        // format check and the match with the confirmation.
        String newPassword_str = newPassword.getText().toString();
        String affirmPassword_str = affirmPassword.getText().toString();
        if (phone_str.equals("")) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_please_input_phone));
            return;
        }
        if (!Utils.isCellPhoneNumber(phone_str)) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_please_real_phone));
            return;
        }
        if (identifying_code_str.equals("")) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_please_input_ident_code));
            return;
        }
        if (!ValidateUtils.IsPassword(newPassword_str)) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, "请输入正确的密码格式");
            return;
        }
        if (affirmPassword_str.equals("")) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_please_affirm_password));
            return;
        }
        if (!newPassword_str.equals(affirmPassword_str)) {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_password_no_unify));
            return;
        }
        // Blocks double submission; onSuccess and onFailure both re-enable it once the modify
        // request returns.
        btn_ok.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Only the MD5 digest of the new password is sent, together with the trimmed phone and
        // code.
        RequestParams requestParams = mApiImpl.modifypassword(url_modify, phone_str, Utils.md5Encrypt(newPassword_str), identifying_code_str);
        mRequestUtil.httpRequest(SysFindOrModifyPasswordActivity.this, requestParams);
    }

    @Override
    public void onSuccess(String requestUrl, int httpCode, String success, String responseMessage, JSONObject jsonObject) {
        closeProgressDialog();
        // A success value of "1" means the server accepted the request; any other value shows the
        // server's message instead.
        if (success.equals("1")) {
            if (requestUrl.equals(url_validate)) {
                // Starts at 60 and is pre-decremented before display, so the button first reads
                // 59s; each tick lowers it by one, and the button is re-enabled one second after
                // it shows 0s.
                time = 60;
                btn_get.setText(--time + "s后重新获取");
                btn_get.setTextColor(Color.GRAY);
                handler.sendEmptyMessageDelayed(GETCODE, 1000);
                btn_get.setEnabled(false);
            } else if (requestUrl.equals(url_modify)) {
                CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_modify_password_sucess));
                // Logs the current user out once the change succeeds.
                MyApplication.getInstance().exitLogin(this);
            }
        } else {
            CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, responseMessage);
            if (requestUrl.equals(url_validate)) {
                btn_get.setEnabled(true);
            }
        }
        // Runs for both outcomes of the modify request, so the submit button is usable again
        // whether the server accepted it or not.
        if (requestUrl.equals(url_modify)){
            btn_ok.setEnabled(true);
        }
    }

    @Override
    public void onFailure(String requestUrl, HttpException e, String s) {
        closeProgressDialog();
        CommonUtil.StartToast(SysFindOrModifyPasswordActivity.this, getString(R.string.toast_request_fail));
        if (requestUrl.equals(url_validate)) {
            btn_get.setEnabled(true);
        }
        // Re-enabled for every failed request, whichever URL it was for.
        btn_ok.setEnabled(true);
    }

    @Override
    public void dataDeal(int requestCode, JSONObject data) {
    }

    @Override
    protected void onDestroy() {
        // Drops any queued countdown tick so handleMessage never updates views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Each GETCODE message re-posts itself with a one-second delay while time is at least 1,
     * forming the countdown loop.
     */
    private class MyHandler extends Handler {
        WeakReference<SysFindOrModifyPasswordActivity> wr;

        public MyHandler(SysFindOrModifyPasswordActivity activity) {
            wr = new WeakReference<SysFindOrModifyPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETCODE:
                    // Trace from 1: the button shows 0s and one more tick is scheduled; at 0 the
                    // else branch restores the button text, colour and enabled state.
                    if (time >= 1) {
                        btn_get.setText(--time + "s后重新获取");
                        handler.sendEmptyMessageDelayed(GETCODE, 1000);
                    } else {
                        btn_get.setText("重新获取");
                        btn_get.setEnabled(true);
                        btn_get.setTextColor(getResources().getColor(R.color.color_personal_blue_text));
                    }
                    break;
            }
        }
    }

    @Event({R.id.btn_get, R.id.btn_ok, R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack://返回
                // Skips the back action when CommonUtil reports a fast double click.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
            case R.id.btn_get://获取验证码
                getValidate();
                break;
            case R.id.btn_ok://点击提交
                submit();
                break;
            default:
                break;
        }
    }
}
