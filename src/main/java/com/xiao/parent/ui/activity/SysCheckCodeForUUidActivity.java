/*
 * Confirms a login by SMS code for a phone number and parent id that the starting activity
 * supplies as intent extras. Tapping get-code requests a code and starts a 60-second countdown,
 * which the handler ticks once per second through the shared time field. Typing a code enables
 * login. Submitting sends the phone, the code, the parent id, the app version name, the OS release
 * and a device UUID. A "1" reply to that check sets RESULT_OK and closes the screen for the
 * caller. Both requests report to this activity, and onSuccess tells them apart by URL.
 */
package com.xiao.parent.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.manager.UpdateManager;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ValidateUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 验证码登录
 *
 */
@ContentView(R.layout.activity_check_code_for_uuid)
public class SysCheckCodeForUUidActivity extends BaseActivity {

    //获取验证码
    private final String url_validate = "/API/parent/getLoginCheckCodeV460.do";

    //点击登录
    private final String url_modify = "/API/parent/checkCodeLoginV460.do";

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvPhoneNum)
    private TextView tvPhoneNum;

    @ViewInject(R.id.identifying_code)
    private EditText identifying_code;

    @ViewInject(R.id.btn_get)
    private TextView btn_get;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    /**
     * Both come from the intent extras "phoneStr" and "parentId" and are not editable on this
     * screen.
     */
    private String phoneStr;
    private String parentId;

    private static final int GETCODE = 0;
    /**
     * Static, replaced on every onCreate, and counting down the shared time field.
     */
    private static Handler handler;
    private int time;

    /**
     * 验证码倒计时
     */
    private class MyHandler extends Handler {

        WeakReference<SysCheckCodeForUUidActivity> activityRef;

        public MyHandler(SysCheckCodeForUUidActivity activity) {
            this.activityRef = new WeakReference<SysCheckCodeForUUidActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETCODE:
                    // Worked example: onSuccess sets 60 and shows 59. Each tick at time >= 1
                    // decrements and reschedules, down to 0. The next tick shows the retry text
                    // and re-enables the button.
                    if (time >= 1) {
                        btn_get.setText((--time) + "s后重新获取");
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before initViews so a code reply always has a handler to post to.
        handler = new MyHandler(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Removes queued countdown ticks before the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        tvTitle.setText("登录");
        phoneStr = getIntent().getStringExtra("phoneStr");
        parentId = getIntent().getStringExtra("parentId");
        tvPhoneNum.setText("验证码发送至手机：" + phoneStr);
        // Login starts disabled until the code field has text.
        setLoginStyle(false, R.drawable.shape_btn_login_unpressed);
        identifying_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Untrimmed length; submit applies its own trimmed-empty check before sending.
                if (s.length() > 0) {
                    setLoginStyle(true, R.drawable.selector_btn_themeblue_corners);
                } else {
                    setLoginStyle(false, R.drawable.shape_btn_login_unpressed);
                }
            }
        });
    }

    private void getValidate() {
        // Blocks repeat taps until the countdown ends, or the code request fails or returns a
        // non-"1" code.
        btn_get.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams mRequestParams = mApiImpl.getLoginCheckCode(url_validate, phoneStr);
        mRequestUtil.httpRequest(this, mRequestParams);
    }

    private void submit() {
        // validate
        String code = identifying_code.getText().toString().trim();
        if (code.equals("")) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_input_ident_code));
            return;
        }
        // Held disabled until a check-code reply or a failure re-enables it.
        btn_ok.setEnabled(false);
        showProgressDialog("");
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Besides phone, code and parent id, sends the app version name, "Android" plus the OS
        // release string, and the device UUID from ValidateUtils.
        RequestParams mRequestParams = mApiImpl.checkCodeLogin(url_modify, phoneStr, code, parentId,
                UpdateManager.getCurrentVersionName(this), "Android" + Build.VERSION.RELEASE, ValidateUtils.getUUid(this));
        mRequestUtil.httpRequest(this, mRequestParams);
    }

    /**
     * 设置登录样式
     *
     * @param state 按钮是否可用
     * @param resource 按钮背景资源
     */
    private void setLoginStyle(boolean state, int resource) {
        btn_ok.setEnabled(state);
        btn_ok.setBackgroundResource(resource);
    }

    @Event({R.id.btn_ok, R.id.btn_get, R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get:
                // The phone comes fixed from the intent, so no format check is made before
                // requesting a code.
                getValidate();
                break;
            case R.id.btn_ok:
                submit();
                break;
            case R.id.tvBack:
                // A second tap arriving too soon after the first is ignored instead of finishing
                // twice.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void dataDeal(int token, JSONObject rootJson) {

    }

    @Override
    public void onSuccess(String url, int token, String resultCode, String resultDesc, JSONObject result) {
        closeProgressDialog();
        // "1" marks success; any other code shows resultDesc as a toast.
        if (resultCode.equals("1")) {
            if (url.equals(url_validate)) {
                time = 60;
                btn_get.setText((--time) + "s后重新获取");
                btn_get.setTextColor(Color.GRAY);
                handler.sendEmptyMessageDelayed(GETCODE, 1000);
                btn_get.setEnabled(false);
            } else if (url.equals(url_modify)) {
                CommonUtil.StartToast(this, "验证成功!");
                // RESULT_OK lets the starting activity know the code check passed before this
                // screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            CommonUtil.StartToast(this, resultDesc);
            // A rejected code request gives back only the get-code button; login is handled below.
            if (url.equals(url_validate))
                btn_get.setEnabled(true);
        }
        // Every check-code reply re-enables login; after a success the activity is already
        // finishing.
        if (url.equals(url_modify))
            btn_ok.setEnabled(true);

    }

    @Override
    public void onFailure(String url, HttpException ex, String errMsg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        // The get-code button comes back only when its own request failed; login always comes back.
        if (url.equals(url_validate))
            btn_get.setEnabled(true);
        btn_ok.setEnabled(true);
    }
}
