/*
 * Fetches a health-service link for the logged-in student, school and parent, opens it in an
 * external viewer and closes this screen. The retry button starts hidden and is shown whenever a
 * request fails, the server rejects it, or the link comes back empty; tapping it repeats the same
 * request.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 健康管家
 */
@ContentView(R.layout.activity_healthy_keeper)
public class HomeHealthyKeeperActivity extends BaseActivity {

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;// 头标题TextView
    @ViewInject(R.id.btn_again)
    private Button btn_again;// 重新尝试按钮

    private static final int TYPE1 = 1;
    private String url_getUrl = "/API/parent/prtGotoJkgjHomeV460.do";//获取健康webview链接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getUrl();
    }

    private void getUrl() {
        String schoolId = mLoginModel.studentSchoolId;
        String studentId = mLoginModel.studentId;
        String parentId = mLoginModel.parentId;
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.getHealthyUrl(url_getUrl, schoolId, studentId, parentId);
        mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void initViews() {
        tvTitle.setText(getString(R.string.title_healthy_keeper));
        btn_again.setVisibility(View.GONE);
    }

    @Event({R.id.tvBack, R.id.btn_again})
    private void onClick(View view) {
        // The double-click guard covers both back and retry, so a quick second tap does nothing.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.btn_again:
                getUrl();
                break;
        }
    }

    @Override
    public void onSuccess(String urlPath, int id, String resultType, String resultMessage, JSONObject jsonObject) {
        closeProgressDialog();
        // Only resultType "1" is used; any other result shows the server message and offers retry.
        if (resultType.equals("1")) {
            if (urlPath.equals(url_getUrl)) {
                dataDeal(TYPE1, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, resultMessage);
            btn_again.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String urlPath, HttpException httpException, String error) {
        closeProgressDialog();
        CommonUtil.StartToast(this, error);
        btn_again.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case TYPE1:
                // optString gives an empty string for a missing "url", which the empty check below
                // treats like a failure by showing retry.
                String linkUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(linkUrl)) {
                    btn_again.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(linkUrl));
                    startActivity(intent);
                    // Once the link is handed to the external viewer this screen closes, so
                    // returning does not land on the retry page.
                    finish();
                } else {
                    btn_again.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

}
