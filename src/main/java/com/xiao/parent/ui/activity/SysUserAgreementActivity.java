/*
 * Shows a web page whose address is fetched from the server. The caller passes a request path in
 * "actionUrl" and an optional title. One special path also sends the student's school, class and
 * student ids, and every other path is sent alone. onSuccess builds the final address from urlFlag
 * and linkUrl and loads it in the WebView. A request or page error swaps the WebView for tvError,
 * and tapping tvError sends the same request again.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig_H5;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_common_webview)
@SuppressLint("SetJavaScriptEnabled")
public class SysUserAgreementActivity extends BaseActivity {

    @ViewInject(R.id.rlayoutTitle)
    private RelativeLayout rlayoutTitle;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.tvError)
    private TextView tvError;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    private String title;
    private String actionUrl;

    /**
     * Fixed page loaded when the server answers with urlFlag "1".
     */
    private String url_web_buy_now = "http://buy.example/fmsb/xpxhtml/page/p06_new.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        // actionUrl is required here; an empty or missing title hides the title bar.
        actionUrl = getIntent().getStringExtra("actionUrl");
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            rlayoutTitle.setVisibility(View.GONE);
        } else {
            rlayoutTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        // This path is sent with the ids of the logged-in student; every other path is sent alone.
        if (actionUrl.equals("/API/parent/prtStuInsuranceV460.do")) {
            schoolId = mLoginModel.studentSchoolId;
            studentId = mLoginModel.studentId;
            classId = mLoginModel.studentClassId;
            getXpxWebUrl();
        } else {
            getwebUrl();
        }
    }

    private String schoolId;
    private String studentId;
    private String classId;

    private void getXpxWebUrl() {
        mRequestUtil.setResponseListener(this);
        // The progress dialog stays up until the page finishes loading or an error occurs.
        showProgressDialog("");
        RequestParams params = mApiImpl.getXpxWebUrl(actionUrl, classId, studentId, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void getwebUrl() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.addOnlyUrl(actionUrl);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack, R.id.tvError})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
                break;
            case R.id.tvError:
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // Retry restores the WebView and repeats the request, chosen by the same path
                // check as initViews.
                webview.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                if (actionUrl.equals("/API/parent/prtStuInsuranceV460.do")) {
                    getXpxWebUrl();
                } else {
                    getwebUrl();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shared error path for request failures, non-success codes and WebView load errors.
     */
    private void happenError() {
        closeProgressDialog();
        webview.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
    }

    private String webAddress;

    @Override
    public void onSuccess(String responseUrl, int resultCode, String rescode, String resmessage, JSONObject resBody) {
        // Responses for other paths are ignored.
        if (responseUrl.equals(actionUrl)) {
            if (rescode.equals("1")) {
                String urlFlag = resBody.optString("urlFlag");
                webAddress = resBody.optString("linkUrl");
                // An empty urlFlag means linkUrl is relative to the H5 base, e.g. base plus
                // "/page/a.html"; "0" means linkUrl is a full address; "1" loads the fixed page;
                // any other value loads nothing.
                if (TextUtils.isEmpty(urlFlag)) {
                    initWeb(HttpRequestConfig_H5.BASEURL_H5 + webAddress);
                } else {
                    if (urlFlag.equals("0")) {
                        initWeb(webAddress);
                    } else if (urlFlag.equals("1")) {
                        initWeb(url_web_buy_now);
                    }
                }

            } else {
                happenError();
            }
        }
    }

    @Override
    public void onFailure(String responseUrl, HttpException error, String msg) {
        happenError();
    }

    @Override
    public void dataDeal(int tag, JSONObject resBody) {
    }

    /**
     * Enables JavaScript and installs a new client on every call, so each successful response sets
     * the WebView up again.
     */
    private void initWeb(String address) {
        webview.loadUrl(address);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.requestFocus();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded inside this WebView instead of an outside
                // browser.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error switches to the error view, which also closes the progress
                // dialog.
                happenError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProgressDialog();
            }
        });

    }

}
