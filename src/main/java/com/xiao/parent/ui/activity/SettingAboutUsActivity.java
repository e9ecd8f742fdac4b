/*
 * Shows the about-us screen: onCreate sets the title, then getInfo requests the text from the
 * server. When the reply has status "1" and its tag matches the about-us path, dataDeal reveals
 * the frame and puts the "info" string into tvInfo behind three tabs. Any other status shows the
 * server's message instead.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
 * 设置—关于我们
 */
@ContentView(R.layout.activity_setting_aboutus)
public class SettingAboutUsActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    @ViewInject(R.id.tvText)
    private TextView tvText;
    @ViewInject(R.id.llFrame)
    private LinearLayout llFrame;

    /**
     * Request path, also used as the tag onSuccess matches.
     */
    private String url_aboutus = "/API/parent/aboutUsV460.do";

    /**
     * Id passed to dataDeal for the about-us reply, the only case it handles.
     */
    private static final int TYPE0 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are set up before the request so that the reply can fill them.
        initViews();
        getInfo();
    }

    @Override
    public void initViews() {
        tvTitle.setText(this.getString(R.string.title_aboutus));

    }

    /**
     * 关于我们的介绍
     */
    private void getInfo() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.aboutus(url_aboutus);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvBack:
                finish();
                break;

        }
    }


    @Override
    public void onSuccess(String tag, int id, String status, String message, JSONObject json) {
        closeProgressDialog();
        // Only status "1" shows content; any other status shows the server message and the frame
        // is not revealed.
        if (status.equals("1")) {
            if (tag.equals(url_aboutus)) {
                dataDeal(TYPE0, json);
            }
        } else {
            CommonUtil.StartToast(SettingAboutUsActivity.this, message);
        }
    }

    @Override
    public void onFailure(String tag, HttpException ex, String content) {
        // On failure the dialog closes and no message shows; the frame keeps the visibility the
        // layout gave it.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int id, JSONObject json) {

        switch (id) {

            case TYPE0:
                // The frame is made visible here, once content has arrived.
                llFrame.setVisibility(View.VISIBLE);
                // A missing "info" key still reveals the frame, with only the tab indent shown.
                String info = json.optString("info");
                // Three tab characters indent the start of the text.
                tvInfo.setText("\t\t\t" + info);
                break;

        }
    }

}
