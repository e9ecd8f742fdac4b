/*
 * Shows the web page named by the "linkUrl" extra inside an AgentWeb view placed in containerRL,
 * with a title bar that is hidden in landscape. onCreate stores the "monitorCode" extra in the
 * base-class field mBaseMonitorCode. It then calls initViews, which reads the title and the URL,
 * starts loading through initWeb and sets the title bar from the current orientation. The
 * vedioAmplify button switches the requested orientation between portrait and landscape, showing
 * the bar for portrait and hiding it for landscape. onDestroy destroys the layout's webview and
 * then lets AgentWeb release the view it manages.
 */
package com.xiao.parent.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseForMonitorActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.LogUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_monitor_h5_page)
public class MonitorH5PageActivity extends BaseForMonitorActivity {
    @ViewInject(R.id.containerRL)
    private RelativeLayout containerRL;
    @ViewInject(R.id.commonWebViewTitle)
    private RelativeLayout commonWebViewTitle;
    @ViewInject(R.id.webview)
    private WebView webview;

    /**
     * 头部标题
     */
    private String mTitle;
    /**
     * 跳转链接
     */
    private String linkUrl;
    //全屏播放
    @ViewInject(R.id.vedioAmplify)
    private ImageView vedioAmplify;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监督接口需要的code
        this.mBaseMonitorCode = getIntent().getStringExtra("monitorCode");

        initViews();

    }


    @Override
    public void initViews() {
        if (getIntent().hasExtra("title")){
            mTitle = getIntent().getStringExtra("title");
        }
        // Both branches make the bar visible; they differ only in whether tvTitle gets the extra's
        // text or keeps its layout text.
        if (!TextUtils.isEmpty(mTitle)){
            commonWebViewTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
        }else{
            commonWebViewTitle.setVisibility(View.VISIBLE);
        }

        // Must be read before initWeb, because initWeb passes linkUrl to go().
        linkUrl = getIntent().getStringExtra("linkUrl");
        //设置WebView属性，能够执行Javascript脚本
        initWeb();
        // 横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            commonWebViewTitle.setVisibility(View.GONE);
        } // 竖屏
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            commonWebViewTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mTitle)){
                tvTitle.setText(mTitle);
            }
        }

        vedioAmplify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the requested orientation, not the current one. Until the first tap
                // this is whatever the activity was launched with, so unless that is landscape,
                // the first tap switches to landscape and hides the bar.
                if (MonitorH5PageActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横屏
                    commonWebViewTitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mTitle)){
                        tvTitle.setText(mTitle);
                    }
                    // If the rotation recreates the activity, initViews sets the bar visibility
                    // again from the new orientation.
                    MonitorH5PageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    commonWebViewTitle.setVisibility(View.GONE);
                    MonitorH5PageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

        });
    }
    private void initWeb() {
        // The -1 width and height are MATCH_PARENT, so the web view fills containerRL. Setting
        // enables JavaScript, ASK asks the user before another app is opened, and go(linkUrl)
        // starts the load once the instance is built.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(containerRL, new RelativeLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(new Setting() )//设置 IAgentWebSettings
                .setWebViewClient(mWebViewClient)//WebViewClient ， 与 WebView 使用一致
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .setMainFrameErrorView(R.layout.agentweb_error_page,-1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()//创建AgentWeb
                .ready()
                .go(linkUrl);
    }


    /**
     * Stays null until initWeb runs, which is why onDestroy checks it before use.
     */
    protected AgentWeb mAgentWeb;
    /**
     * Field initializers run when the activity object is constructed, before onCreate, so this
     * client and mWebChromeClient already exist when initWeb hands them to AgentWeb.
     */
    private WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Keeps the default URL handling of the AgentWeb client.
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            LogUtil.e("onPageStarted","onPageStarted");
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // The page title is passed only to the base class; tvTitle keeps the title from the
            // intent.
            super.onReceivedTitle(webView, title);
        }
    };


    @Event(value = {R.id.tvBack})
    private void onClick(View v) {
        // Drops repeat taps that come too fast.
        if(CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        //释放WebView
        webview.stopLoading();
        webview.removeAllViews();
        webview.destroy();
        webview=null;
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
    @Override
    public void dataDeal(int DealType, JSONObject json) {

    }

    @Override
    public void onSuccess(String TAG, int code, String message, String str, JSONObject json) {

    }

    @Override
    public void onFailure(String TAG, HttpException arg0, String arg1) {

    }
    /**
     * AgentWeb calls toSetting with its WebView. The settings object is stored here so that
     * getWebSettings can return it, and it returns null before that call. JavaScript is the only
     * setting this class changes.
     */
    private class Setting implements IAgentWebSettings{
        private WebSettings mWebSettings;

        @Override
        public IAgentWebSettings toSetting(WebView webView) {
            mWebSettings = webView.getSettings();
            webView.getSettings().setJavaScriptEnabled(true);
            return this;
        }

        @Override
        public WebSettings getWebSettings() {
            return mWebSettings;
        }
    }
}
