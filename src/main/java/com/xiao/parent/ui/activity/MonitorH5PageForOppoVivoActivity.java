/*
 * Shows the web page named by the "linkUrl" extra in the layout's Tencent X5 WebView, with a title
 * bar that is hidden in landscape. onCreate stores the "monitorCode" extra in the base-class field
 * mBaseMonitorCode and then calls initViews. initViews reads the title and the URL, loads the page
 * through initX5Web and sets the bar from the current orientation. The vedioAmplify button
 * switches the requested orientation between portrait and landscape, hiding the bar in landscape.
 * onDestroy stops and destroys the X5 view.
 */
package com.xiao.parent.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseForMonitorActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_monitor_h5_page_vivo)
public class MonitorH5PageForOppoVivoActivity extends BaseForMonitorActivity {
    @ViewInject(R.id.containerRL)
    private RelativeLayout containerRL;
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
    @ViewInject(R.id.commonWebViewTitle)
    private RelativeLayout commonWebViewTitle;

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
        // Both branches show the bar; only a non-empty title replaces tvTitle's layout text.
        if (!TextUtils.isEmpty(mTitle)){
            commonWebViewTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
        }else{
            commonWebViewTitle.setVisibility(View.VISIBLE);
        }

        // Must be read before initX5Web, which loads linkUrl.
        linkUrl = getIntent().getStringExtra("linkUrl");
        //设置WebView属性，能够执行Javascript脚本
        initX5Web();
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
                // Tests the requested orientation rather than the actual one, so from the launch
                // orientation the first tap requests landscape unless landscape was already
                // requested.
                if (MonitorH5PageForOppoVivoActivity.this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){//横屏
                    commonWebViewTitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mTitle)){
                        tvTitle.setText(mTitle);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    commonWebViewTitle.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }
    private void initX5Web() {
        // 窗口像素格式设为半透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 载入页面(本地或远程)
        webview.loadUrl(linkUrl);
        // 关闭多窗口支持
        webview.getSettings().setSupportMultipleWindows(false);
        // 启用JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // Makes the view follow the page's viewport meta tag width.
        webview.getSettings().setUseWideViewPort(true);

        // Video parameters are passed only when the X5 extension is available. Without it this
        // step is skipped and the page loads with default video behavior.
        if (webview.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，
            data.putBoolean("supportLiteWnd", false);// false：关闭小窗；true：开启小窗；不设置默认true，
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始，2：以全屏开始，不设置默认：1
            // Hands the three options above to the X5 core in one call under the name
            // "setVideoParams".
            webview.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }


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
}
