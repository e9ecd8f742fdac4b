/*
 * Shows the location card help page in a WebView. The page address is not fixed: it first asks the
 * server for a linkUrl and appends it to the H5 base address before loading. The progress dialog
 * opened for that request stays up until the page finishes loading or an error occurs. Any failure
 * hides the WebView and shows an error text, and tapping that text repeats the whole
 * fetch-then-load sequence.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

/**
 * 帮助文档
 */
@ContentView(R.layout.activity_common_webview)
@SuppressLint("SetJavaScriptEnabled")
public class LocardHelpDocActivity extends BaseActivity {

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.tvError)
	private TextView tvError;
	@ViewInject(R.id.tvText)
	private TextView tvText;

	/**
	 * Request path, also used in onSuccess to recognise this screen's reply.
	 */
	private final String url = "/API/parent/helpOfLocationCardV460.do";
	private String webAddress;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getwebUrl();
	}

	@Override
	public void initViews() {
		tvTitle.setText(getString(R.string.title_help_of_location_card));
	}

	private void initWeb() {
		// The server's linkUrl is joined to the H5 base address by plain concatenation, with no
		// separator added.
		String address = HttpRequestConfig_H5.BASEURL_H5 + webAddress;
		webview.loadUrl(address);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.requestFocus();
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked in the page load inside this WebView instead of leaving the app.
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the error text in place of the page and closes the progress dialog.
				happenError();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the dialog opened by getwebUrl, which stays visible through both the
				// address request and the page load.
				closeProgressDialog();
			}
		});
	}

	/**
	 * 获取帮助文档地址
	 */
	private void getwebUrl() {
		mRequestUtil.setResponseListener(this);
		showProgressDialog("");
		RequestParams params = mApiImpl.addOnlyUrl(url);
		mRequestUtil.httpRequest(this, params);
	}

	@Event(value = { R.id.tvBack, R.id.tvError })
	private void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			break;
		case R.id.tvError:
			// Retrying makes the WebView visible again before fetching a fresh address.
			webview.setVisibility(View.VISIBLE);
			tvError.setVisibility(View.GONE);
			getwebUrl();
			break;
		}
	}

	private void happenError() {
		closeProgressDialog();
		webview.setVisibility(View.GONE);
		tvError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(String requestUrl, int requestCode, String code,
			String msg, JSONObject jObject) {
		// Replies for any other path are ignored, so they close no dialog and change no view.
		if (requestUrl.equals(url)) {
			// 接口请求成功
			if (code.equals("1")) {
				webAddress = jObject.optString("linkUrl");
				initWeb();
			} else {
				happenError();
			}
		}
	}

	@Override
	public void onFailure(String requestUrl, HttpException ex, String msg) {
		happenError();
	}

	@Override
	public void dataDeal(int type, JSONObject jObject) {

	}

}
