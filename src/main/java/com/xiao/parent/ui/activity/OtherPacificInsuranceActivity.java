/*
 * Shows an introduction web page in a WebView, with a button that leads to a user-agreement screen
 * for buying the policy. initViews starts the page load behind a progress dialog. The
 * WebViewClient closes that dialog when the page finishes or fails, and it loads every link tapped
 * in the page in this same view. The three network callbacks required by BaseActivity are empty.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig_H5;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ext_pacific_insurance)
public class OtherPacificInsuranceActivity extends BaseActivity {
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.btn)
    private Button btn;
    /**
     * The intro page address is the shared H5 base URL plus a fixed path.
     */
    private String url_web_intro = HttpRequestConfig_H5.BASEURL_H5 + "/file/app/cpicXpx.html";
    private String url_web_buy_now = "http://wxmsb.cpic.com.cn/fmsb/xpxhtml/page/p06_new.html";

    @Override
    protected void onCreate( Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        initViews();
    }

    @Override
    public void initViews () {
        tvTitle.setText(getString(R.string.title_pacific_insurance));
        // The dialog opened here stays up until onPageFinished or onReceivedError below closes it.
        showProgressDialog("");
        webview.loadUrl(url_web_intro);
        WebSettings webSettings = webview.getSettings();// 获取webSetting属性方法
        webSettings.setJavaScriptEnabled(true);// 设置js可用
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url)
            {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError( WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError( view, errorCode, description, failingUrl );
                closeProgressDialog();
            }

            @Override
            public void onPageFinished( WebView view, String url) {
                super.onPageFinished( view, url );
                closeProgressDialog();
            }
        });
    }

    @Event({R.id.tvBack,R.id.btn})
    private void onClick( View view){
        // Returns early when CommonUtil.isFastDoubleClick() is true, so a quick second tap does
        // not open the agreement screen twice.
        if (CommonUtil.isFastDoubleClick())return;
        switch ( view.getId() ){
            case R.id.tvBack:
                finish();
                break;
            // Hands a server path and a display title to CommonUtil.toUserAgreementActivity, which
            // opens the next screen.
            case R.id.btn:
                // 我要投保
                CommonUtil.toUserAgreementActivity(OtherPacificInsuranceActivity.this, "/API/parent/prtStuInsuranceV460.do", "学平险");
                break;
        }

    }
    /**
     * Left empty; nothing in this class sends a request.
     */
    @Override
    public void onSuccess( String action, int requestCode, String result, String desc, JSONObject jsonObj) {
    }

    @Override
    public void onFailure( String action, HttpException ex, String errorMsg) {

    }

    @Override
    public void dataDeal( int requestCode, JSONObject responseObj) {

    }
}
