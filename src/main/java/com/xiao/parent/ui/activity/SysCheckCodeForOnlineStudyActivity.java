/*
 * Runs the online-study entry flow for the logged-in parent. On create it requests user info, and
 * the reply decides the next step. A first login shows a phone and SMS-code form; any other reply
 * opens a WebView that POSTs user fields to the login page. A code request starts a 60-second
 * countdown: the static handler posts GETCODE every second and counts down the shared time field.
 * A successful code check switches to the WebView. All three requests share this activity as their
 * response listener, and onSuccess routes each reply by comparing its URL string.
 */
package com.xiao.parent.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.ValidateUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 赶考在线学习
 *
 */
@ContentView(R.layout.activity_online_study)
public class SysCheckCodeForOnlineStudyActivity extends BaseActivity {

    //获取用户信息、获取验证码
    private final String url_getUserInfoV630 = "/API/resource/online/getUserInfoV630.do";
    /**
     * These path constants are compared with the url argument in onSuccess, so they must be the
     * same strings passed to mApiImpl.
     */
    private final String url_validate = "/API/resource/online/getCheckCodeV630.do";

    //点击登录
    private final String url_modify = "/API/resource/online/checkUserV630.do";

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;


    @ViewInject(R.id.identifying_phone)
    private EditText identifying_phone;

    @ViewInject(R.id.identifying_code)
    private EditText identifying_code;

    @ViewInject(R.id.btn_get)
    private TextView btn_get;

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @ViewInject(R.id.lLayoutFirst)
    private LinearLayout lLayoutFirst;

    @ViewInject(R.id.rLayoutSecond)
    private RelativeLayout rLayoutSecond;


    @ViewInject(R.id.webview)
    private WebView webview;

    @ViewInject(R.id.tvError)
    private TextView tvError;

    /**
     * Filled from the user-info reply, or from mLoginModel when that reply has no phone. It is
     * overwritten from the phone field on each get-code tap. It is sent with the code request, the
     * check request and the web POST.
     */
    private String phoneStr;
    /**
     * userType and type are fixed values, sent both in the check request and in the WebView POST
     * body.
     */
    private String userType = "P";
    private String type = "gankao";
    private String talkId;
    private String schoolId;
    private String sex;
    private String name;

    /**
     * Absolute URL that setWebView posts the form body to.
     */
    private String jsUrl = HttpRequestConfig.BASEURL + "/API/resource/online/loginV630.do";

    private static final int GETCODE = 0;
    /**
     * Static, and replaced by a new MyHandler on every onCreate.
     */
    private static Handler handler;
    /**
     * Seconds left in the countdown, shared between onSuccess and MyHandler.
     */
    private int time;

    /**
     * 验证码倒计时
     */
    private class MyHandler extends Handler {

        WeakReference<SysCheckCodeForOnlineStudyActivity> activityRef;

        public MyHandler(SysCheckCodeForOnlineStudyActivity activity) {
            this.activityRef = new WeakReference<SysCheckCodeForOnlineStudyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETCODE:
                    // Worked example: onSuccess sets time to 60 and shows 59. Each tick while time
                    // >= 1 decrements and reschedules, showing 58 down to 0. The tick that finds 0
                    // restores the text and re-enables the button, so the wait is about a minute.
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
        this.tvTitle.setText("录入成绩");
        // Created before initViews starts the first request, so a code reply always finds a
        // handler.
        handler = new MyHandler(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none run against views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initViews() {
        tvTitle.setText("在线学习");
        talkId = mLoginModel.talkId;
        schoolId = mLoginModel.studentSchoolId;
        // Sex is fixed here; talkId, schoolId and name come from the stored login model.
        sex = "男";
        name = mLoginModel.parentName;
        // Shows a progress dialog that stays up until onSuccess, onFailure or the WebView page
        // callbacks close it.
        getUserInfoV630();
    }

    private void setWebView() {
        StringBuilder postdata = new StringBuilder();
        try {
            // Builds an application/x-www-form-urlencoded body in which only sex and name are
            // URL-encoded as UTF-8. If encoding throws, the body keeps whatever was appended
            // before the failure.
            postdata.append("userType=").append(userType).append("&").append("type=").append(type).append("&").append("talkId=").append(talkId).append("&").append("phone=").append(phoneStr)
                    .append("&").append("sex=").append(URLEncoder.encode(sex, "UTF-8")).append("&").append("name=").append(URLEncoder.encode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String postString = postdata.toString();
        // Sends a POST with the body's UTF-8 bytes instead of a GET.
        webview.postUrl(jsUrl, EncodingUtils.getBytes(postString, "UTF-8"));
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link inside this WebView; returning true marks the
                // navigation as handled here.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error, swaps the WebView for tvError; tapping tvError shows the
                // WebView again and re-posts through setWebView.
                closeProgressDialog();
                webview.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress dialog opened for the user-info or check request is closed only
                // when the page finishes.
                closeProgressDialog();
            }
        });

    }

    private void setFirstLogin() {
        // Prefills the known phone and puts the cursor after its last digit.
        if (!TextUtils.isEmpty(phoneStr)) {
            identifying_phone.setText(phoneStr);
            identifying_phone.setSelection(phoneStr.length());
        }

        // Login starts disabled; the watcher below re-enables it once the code field holds any
        // character.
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
                // Counts untrimmed length, so spaces alone enable the button; submit still rejects
                // a trimmed-empty code.
                if (s.length() > 0) {
                    setLoginStyle(true, R.drawable.selector_btn_login);
                } else {
                    setLoginStyle(false, R.drawable.shape_btn_login_unpressed);
                }
            }
        });
    }

    private void jsInit() {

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

    //获取userinfo信息
    private void getUserInfoV630() {
        // Reset before each request because one listener serves every request in this activity.
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams mRequestParams = mApiImpl.getUserInfoV630(url_getUserInfoV630, schoolId, talkId);
        mRequestUtil.httpRequest(this, mRequestParams);
    }

    private void getValidate() {
        // Disabled at once to block repeat taps. It comes back when the countdown ends, on a
        // non-"1" result, or on failure.
        btn_get.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams mRequestParams = mApiImpl.getLoginCheckCodeForOnline(url_validate, phoneStr);
        mRequestUtil.httpRequest(this, mRequestParams);
    }

    private void submit() {
        // validate
        String code = identifying_code.getText().toString().trim();
        if (code.equals("")) {
            CommonUtil.StartToast(this, getString(R.string.toast_please_input_ident_code));
            return;
        }
        // Stays disabled until a check-code reply or a failure re-enables it.
        btn_ok.setEnabled(false);
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams mRequestParams = mApiImpl.checkCodeLoginForOnline(url_modify, schoolId, phoneStr, code, userType, type, talkId);
        mRequestUtil.httpRequest(this, mRequestParams);
    }

    @Event({R.id.btn_ok, R.id.btn_get, R.id.tvError, R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get:
                // Reads the phone field on every tap, so an edited number is validated and used
                // for the code, the check and the web POST.
                phoneStr = identifying_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr) || !ValidateUtils.isMobile(phoneStr)) {
                    CommonUtil.StartToast(this, "请输入正确的手机号");
                } else {
                    getValidate();
                }
                break;
            case R.id.btn_ok:
                submit();
                break;
            case R.id.tvError:
                tvError.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                setWebView();
                break;
            case R.id.tvBack:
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
        // A result code of "1" means success. Any other code shows resultDesc and re-enables the
        // get-code button, whichever request it was.
        if (resultCode.equals("1")) {
            if (url.equals(url_getUserInfoV630)) {
                String firstLogin = result.optString("firstLogin");
                String phone = result.optString("phone");
                // An empty phone in the reply falls back to the phone stored at app login.
                if (TextUtils.isEmpty(phone)) {
                    phoneStr = mLoginModel.phone;
                } else {
                    phoneStr = phone;
                }
                // firstLogin为yes表示第一次登录
                if (TextUtils.equals(firstLogin, "yes")) {
                    lLayoutFirst.setVisibility(View.VISIBLE);
                    rLayoutSecond.setVisibility(View.GONE);
                    setFirstLogin();
                } else {
                    lLayoutFirst.setVisibility(View.GONE);
                    rLayoutSecond.setVisibility(View.VISIBLE);
                    setWebView();
                }
            } else if (url.equals(url_validate)) {
                time = 60;
                btn_get.setText((--time) + "s后重新获取");
                btn_get.setTextColor(Color.GRAY);
                // Clears any tick still queued from an earlier request, so two countdowns never
                // decrement time together.
                handler.removeMessages(GETCODE);
                handler.sendEmptyMessageDelayed(GETCODE, 1000);
                btn_get.setEnabled(false);
            } else if (url.equals(url_modify)) {
                // A "1" result still fails the check unless resultDesc is exactly "success";
                // otherwise resultDesc is shown and the form stays.
                if (TextUtils.equals(resultDesc, "success")) {
                    CommonUtil.StartToast(this, "验证成功!");
                    lLayoutFirst.setVisibility(View.GONE);
                    rLayoutSecond.setVisibility(View.VISIBLE);
                    setWebView();
                } else {
                    CommonUtil.StartToast(this, resultDesc);
                }
            }
        } else {
            CommonUtil.StartToast(this, resultDesc);
            btn_get.setEnabled(true);
        }
        // Every check-code reply re-enables login, success or not.
        if (url.equals(url_modify))
            btn_ok.setEnabled(true);

    }

    @Override
    public void onFailure(String url, HttpException ex, String errMsg) {
        closeProgressDialog();
        // Re-enables both buttons, whichever request failed.
        CommonUtil.StartToast(this, getString(R.string.toast_request_fail));
        btn_get.setEnabled(true);
        btn_ok.setEnabled(true);
    }
}
