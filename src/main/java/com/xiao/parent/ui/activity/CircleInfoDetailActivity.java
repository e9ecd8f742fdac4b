/*
 * Shows one school news item as a web page and lets the user share it through ShareSDK's one-key
 * share panel. initViews reads the serialized item from the intent, builds the page address from
 * its newsSchoolId, picks a share icon by its type, then loads the page with a client that keeps
 * every link inside the same view. The share button stays disabled until a page finishes while the
 * error text is hidden. No API responses are handled here, so the request callbacks only close the
 * progress dialog.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.xiao.parent.R;
import com.xiao.parent.http.HttpRequestConfig;
import com.xiao.parent.http.HttpRequestConfig_H5;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.CircleDynamicBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.view.ActionShareDialog;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类说明：校通过接口  新闻详情
 */
@ContentView(R.layout.activity_circle_information_detail)
public class CircleInfoDetailActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.tvError)
    private TextView tvError;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    private String absolute;//拼接后的跳转网址
    /**
     * Stays at the bare image base address unless the item type is "0" or "1", each of which picks
     * its own icon path.
     */
    private String iconAbsolute = HttpRequestConfig.IMAGE_BASEURL;//拼接后的图标网址
    private CircleDynamicBean._CircleInformation item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_information_detail));
        // Kept disabled so sharing cannot start before the page has loaded without error.
        tvText.setEnabled(false);
        showProgressDialog("");
        // The intent must carry the item as a serializable extra; its id, type, title and msg are
        // all read from it.
        item = (CircleDynamicBean._CircleInformation) getIntent().getSerializableExtra("item");
        String url = "/newsSchool/schoolNewsDetail.do?newsSchoolId=" + item.newsSchoolId;
        // The same address is both loaded here and used as the link in every share field.
        absolute = HttpRequestConfig_H5.BASEURL_H5 + url;
        String type = item.type;
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                iconAbsolute = HttpRequestConfig.IMAGE_BASEURL + "/StudyTeach/images/newsSchoolEdu.png";
            } else if (type.equals("1")) {
                iconAbsolute = HttpRequestConfig.IMAGE_BASEURL + "/StudyTeach/images/newsSchoolSecurity.png";
            }
        }
        webview.loadUrl(absolute);
        // 设置支持javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // 在当前WebView中打开链接，而不是用系统浏览器打开
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link is loaded into this view, and returning true stops the system from
                // opening it elsewhere.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                closeProgressDialog();
                // On a load error the web view is swapped for the error text. Sharing stays
                // disabled because onPageFinished only enables it while no error text is shown.
                webview.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProgressDialog();
                // Once onReceivedError has shown the error text, later page finishes leave sharing
                // disabled.
                tvText.setEnabled(tvError.getVisibility() != View.VISIBLE);
            }
        });
    }

    @Event(value = {R.id.tvBack, R.id.tvText})
    private void onClick(View view) {
        // Quick repeat taps on back or share are ignored.
        if (CommonUtil.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.tvText:
                //分享
                showShare();
                break;
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int id, String resultCode, String message, JSONObject obj) {
    }

    @Override
    public void onFailure(String url, HttpException e, String resultCode) {
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int type, JSONObject obj) {

    }

    /**
     * 自定义底部弹窗
     */
    private void actionSheetDialog() {
        // Builds the custom bottom sheet; tapping an entry only shows its text in a toast.
        ActionShareDialog actionShareDialog = new ActionShareDialog(this).builder();
        actionShareDialog.setOnSheetItemClickListener(new ActionShareDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(String text) {
                CommonUtil.StartToast(CircleInfoDetailActivity.this, text);
            }
        });
        actionShareDialog.show();
    }

    /**
     * 使用第三方，shareSDk
     */
    private void showShare() {
        // The SDK is initialised on each share, before the panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(item.title);
        // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oks.setTitleUrl(absolute);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(item.msg);
        // Shares the type-specific icon chosen in initViews, or the image base address when the
        // type matched neither case.
        oks.setImageUrl(iconAbsolute);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(absolute);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("示例学堂");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(absolute);
        // 启动分享GUI
        oks.show(this);
    }
}
