/*
 * Shows a web page in an embedded WebView, with an optional title bar. The URL and title come from
 * the intent. When the "isLocation" flag is set, the URL is replaced by the fixed location page
 * with the logged-in user's talkId appended. Links tapped inside the page load in the same
 * WebView, and a load error hides the page and shows an error text.
 */
package com.xiao.parent.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通用界面:外部链接HTML
 */

@ContentView(R.layout.activity_common_web_notitle)
public class CommonWebActivity extends BaseActivity {

    @ViewInject(R.id.webview) private WebView webview;
    @ViewInject(R.id.tvTitle) private TextView tvTitle;
    @ViewInject(R.id.rlayoutTitle) private RelativeLayout rlayoutTitle;
    @ViewInject(R.id.tvError) private TextView tvError;

    private String title;
    /**
     * Base URL for the location case; the talkId is concatenated directly onto its end.
     */
    private final String locationUrl="https://parent-client.example/addons/qiije_map_annotation/public/index.php/index/parent_client/notice.html?store=1&pid=";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        if(!TextUtils.isEmpty(title)){
            rlayoutTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }else {
            rlayoutTitle.setVisibility(View.GONE);
        }

        boolean flag=getIntent().getBooleanExtra("isLocation",false);
        // This replaces any "url" extra; talkId is read from the login model inherited from
        // BaseActivity.
        if (flag) url =locationUrl+mLoginModel.talkId;
        webview.loadUrl(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Closes any progress dialog and hides the page, so only tvError stays visible.
                closeProgressDialog();
                webview.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        //处理横竖屏问题
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the bar stays hidden even when a title was given; the portrait branch
            // only repeats the title rule above.
            rlayoutTitle.setVisibility(View.GONE);
        }else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!TextUtils.isEmpty(title)) {
                rlayoutTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View view){
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int type, String result, String message, JSONObject response) {

    }

    @Override
    public void onFailure(String url, HttpException ex, String errorMsg) {

    }

    @Override
    public void dataDeal(int type, JSONObject response) {

    }
}
