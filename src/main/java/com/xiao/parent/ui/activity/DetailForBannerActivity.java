/*
 * Shows a banner's linked page in a WebView. The target URL is the H5 base joined to the "linkUrl"
 * intent extra. Links open inside the same view, and a load error swaps the page for an error
 * text. A non-empty "advertiseId" extra also triggers a view-record request, whose success is only
 * logged.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig_H5;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 轮播图详情
 */
@ContentView(R.layout.activity_detail_banner)
public class DetailForBannerActivity extends BaseActivity {
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.tvError)
    private TextView tvError;

    /**
     * `onSuccess` matches the reply url against this path before calling `dataDeal`.
     */
    private String url_advertiseViewRecordV460 = "/API/advertise/advertiseViewRecordV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_banner_detail));
        // This dialog is closed by whichever comes first: page finish, page error, or either
        // callback of the record request.
        showProgressDialog("");
        String url = getIntent().getStringExtra("linkUrl");
        // Plain string concatenation, so a missing extra appends the text "null".
        url = HttpRequestConfig_H5.BASEURL_H5+url;
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url); // 使用当前WebView处理跳转
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                closeProgressDialog();
                // On a load error the page is hidden and the error text shown in its place.
                webview.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProgressDialog();
            }
        });

        //获取点击列表的广告id
        String advertiseId = getIntent().getStringExtra("advertiseId");
        // The view record is sent only when the extra is non-empty.
        if(!TextUtils.isEmpty(advertiseId)){
            //广告访问记录保存
            advertiseViewRecordV460(advertiseId);
        }


    }

    /**
     * 广告访问记录保存
     */
    private void advertiseViewRecordV460(String advertiseId){
        // The request is skipped when no request utility is present.
        if (mRequestUtil!=null){
            mRequestUtil.setResponseListener(this);
            RequestParams pm = mApiImpl.advertiseViewRecordV460(url_advertiseViewRecordV460,mLoginModel.studentSchoolId,"1",mLoginModel.parentId,advertiseId);
            mRequestUtil.httpRequest(this,pm);
        }
    }

    @Event({R.id.tvBack})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String msg, JSONObject json) {
        closeProgressDialog();
        if (code.equals("1")) {
            if (url.equals(url_advertiseViewRecordV460)) {
                dataDeal(0, json);
            }
        }else{
            // A non-"1" code shows the server message as a toast, as does a failure.
            CommonUtil.StartToast(this,msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this,msg);
    }

    @Override
    public void dataDeal(int type, JSONObject json) {
        switch (type) {
            case 0:
                // A successful record only writes a log line; nothing on screen changes.
                LogUtil.e("广告访问记录保存成功");
                break;
        }
    }
}
