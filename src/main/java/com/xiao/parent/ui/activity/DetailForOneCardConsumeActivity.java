/*
 * Shows a single one-card consumption record. onCreate first runs initViews, which reads the
 * school id and student code from the login model and the record id from the intent extra "id".
 * getConsumeDetail then posts one request. On code "1" for the consume-detail URL, onSuccess hands
 * the JSON to dataDeal, which fills five text views. Any other code, or a network failure, only
 * closes the progress dialog and shows a toast. initViews must run before the request, because the
 * request reads the fields it sets.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 一卡通消费详情
 */
@ContentView(R.layout.activity_detail_for_consume)
public class DetailForOneCardConsumeActivity extends BaseActivity{
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTransactionName)
    private TextView tvTransactionName;
    @ViewInject(R.id.tvCount)
    private TextView tvCount;
    @ViewInject(R.id.tvTradeDes)
    private TextView tvTradeDes;
    @ViewInject(R.id.tvTradeTime)
    private TextView tvTradeTime;
    @ViewInject(R.id.tvTradeNum)
    private TextView tvTradeNum;


    /** 学校id */
    private String schoolId;
    /** 学生证*/
    private String studentCode;
    /** 消费明细id */
    private String id;

    /** 获取消费明细接口 */
    private String url_getConsumeDetail = "/API/parent/ECard/getConsumeDetailV460.do";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getConsumeDetail();
    }

    @Override
    public void initViews() {
        // Without a login model the ids stay null, and getConsumeDetail checks the same condition,
        // so nothing is sent.
        if (mLoginModel == null) return;

        tvTitle.setText("交易详情");

        schoolId = mLoginModel.studentSchoolId;
        studentCode = mLoginModel.studentCode;
        id = getIntent().getStringExtra("id");
    }

    private void getConsumeDetail() {
        // Also skips the request when no record id came with the intent, so the screen stays blank
        // and no progress dialog appears.
        if (mLoginModel == null || TextUtils.isEmpty(id)) return;
        // Registers this activity so that the shared request helper delivers the reply to
        // onSuccess or onFailure below.
        mRequestUtil.setResponseListener(this);

        showProgressDialog("");
        // The consume endpoint is built with the same getRechargeDetail parameter builder as the
        // recharge screen; only the URL passed in differs.
        RequestParams params = mApiImpl.getRechargeDetail(url_getConsumeDetail, schoolId, studentCode, id);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                String address = data.optString("address");
                String consumeMoney = data.optString("consumeMoney");
                String consumeType = data.optString("consumeType");
                String consumeTime = data.optString("consumeTime");
                String serialNo = data.optString("serialNo");
                tvTransactionName.setText(address);
                // optString returns an empty string for a missing key, so an absent consumeMoney
                // shows as just 元.
                tvCount.setText(consumeMoney + "元");
                tvTradeDes.setText(consumeType);
                tvTradeTime.setText(consumeTime);
                tvTradeNum.setText(serialNo);
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestType, String code, String preMsg, JSONObject jsonObject) {
        closeProgressDialog();
        // Code "1" is the success path; the URL check keeps replies from other requests out of
        // dataDeal.
        if (code.equals("1")) {
            if (url.equals(url_getConsumeDetail)){
                // 获取消费明细
                dataDeal(0, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, preMsg);
        }
    }

    @Override
    public void onFailure(String url, HttpException error, String msg) {
        closeProgressDialog();
        CommonUtil.StartToast(this, msg);
    }
}
