/*
 * Shows the detail of one system notice. initViews reads the "noticeId" extra and sends a detail
 * request with this activity as the response listener. onSuccess passes a flag "1" response for
 * the notice URL to dataDeal, which fills the screen. Any other flag, or a failed request, shows
 * the server message as a toast. The back button finishes the activity.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统公告详情
 */
@ContentView(R.layout.activity_sys_notice_detail)
public class DetailForSystemNoticeActivity extends BaseActivity {

	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	
	@ViewInject(R.id.tvNoticeTitle)
	private TextView tvNoticeTitle;
	
	@ViewInject(R.id.tvNoticeTime)
	private TextView tvNoticeTime;
	
	@ViewInject(R.id.tvNoticeContent)
	private TextView tvNoticeContent;
	
	@ViewInject(R.id.tvText)
	private TextView tvText;
	
	/**
	 * onSuccess compares the response URL against this exact string to pick the dataDeal case, so
	 * the request and the dispatch must both use this field.
	 */
	private final String url_sysNoticeDetailV490 = "/API/resource/sysNoticeDetailV490.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}


    @Override
    public void initViews() {
        String noticeId = getIntent().getStringExtra("noticeId");
        getDetail(noticeId);
    }


	private void getDetail(String noticeId) {
        // When the request helper is null, no request is sent and the views keep their layout
        // text.
        if (mRequestUtil != null) {
            // Registering this activity first routes the response to its own onSuccess and
            // onFailure.
            mRequestUtil.setResponseListener(this);
            RequestParams params = mApiImpl.sysNoticeDetailV490(url_sysNoticeDetailV490 , noticeId);
            mRequestUtil.httpRequest(this, params);
        }
    }

	@Event(value = {R.id.tvBack})
	private void onClick(View v) {
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tvBack://返回键
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, int id, String flag, String msg, JSONObject obj) {
		if(flag.equals("1")) {
			if (url.equals(url_sysNoticeDetailV490)){
				dataDeal(0, obj);
			}
		}else {
			CommonUtil.StartToast(this, msg);
		}
	}

	@Override
	public void dataDeal(int what, JSONObject json) {
		switch (what) {
		case 0:
			// The fields sit in a nested "bean" object. optString returns an empty string for any
			// missing key.
			JSONObject bean = json.optJSONObject("bean");
			String title = bean.optString("title");
			String date = bean.optString("date");
			String toText = bean.optString("msg");
			// The same title fills both the top bar and the notice heading.
			tvTitle.setText(title);
			tvNoticeTitle.setText(title);
			CommonUtil.setTvContent(tvNoticeTime, date);
			CommonUtil.setTvContent(tvNoticeContent, toText);
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onFailure(String url, HttpException ex, String msg) {
		closeProgressDialog();
		CommonUtil.StartToast(this, msg);
	}

	

}
