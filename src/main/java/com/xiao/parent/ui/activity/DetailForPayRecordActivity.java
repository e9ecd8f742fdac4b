/*
 * Shows the details of one charge record. initViews reads the record "id" and a ready-made status
 * text "state" from the intent, and shows that status at once, so the status label never comes
 * from the server reply. getRecordDetail then posts the request with the login school id.
 * onSuccess sends a code "1" reply for this URL to dataDeal, which maps the NetPhonePayDetail bean
 * onto seven text views through CommonUtil.setTvContent.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.NetPhonePayDetail;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 充值记录详情
 */
@ContentView(R.layout.activity_pay_record_detail)
public class DetailForPayRecordActivity extends BaseActivity {

    /**
     * 充值记录id
     */
    private String id;

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTransactionName)
    private TextView tvTransactionName;
    @ViewInject(R.id.tvCount)
    private TextView tvCount;
    @ViewInject(R.id.tvMinute)
    private TextView tvMinute;
    @ViewInject(R.id.tvTradeDes)
    private TextView tvTradeDes;
    @ViewInject(R.id.tvPayType)
    private TextView tvPayType;
    @ViewInject(R.id.tvTradeTime)
    private TextView tvTradeTime;
    @ViewInject(R.id.tvTradeNum)
    private TextView tvTradeNum;
    @ViewInject(R.id.tvState)
    private TextView tvState;
    @ViewInject(R.id.tvLabelAccountOrReturnType)
    private TextView tvLabelAccountOrReturnType;

    /**
     * 状态，从列表带过来
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getRecordDetail();
    }

    @Override
    public void initViews() {
        tvTitle.setText("充值详情");

        id = getIntent().getStringExtra("id");
        // The status shown on this screen is whatever the list screen passed in this extra.
        state = getIntent().getStringExtra("state");
        tvState.setText(state);
    }

    private void getRecordDetail() {
        mRequestUtil.setResponseListener(this);

        showProgressDialog("");
        // Only the school id and the record id are sent; the student code is not part of this
        // request.
        RequestParams params = mApiImpl.getChargeDetail(url_getChargeDetail, mLoginModel.studentSchoolId, id);
        mRequestUtil.httpRequest(this, params);
    }

    @Event(value = {R.id.tvBack})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // When CommonUtil.isFastDoubleClick reports a rapid repeat tap, the back tap is
                // ignored.
                if (CommonUtil.isFastDoubleClick())
                    return;
                finish();
                break;
        }
    }

    /**
     * 获取充值明细接口
     */
    private String url_getChargeDetail = "/API/resource/voip/getChargeDetailV460.do";

    @Override
    public void onSuccess(String url, int requestType, String code, String preMsg, JSONObject jsonObject) {
        closeProgressDialog();
        if (code.equals("1")) {
            // The URL check keeps replies to other requests away from dataDeal, which only parses
            // this reply's shape.
            if (url.equals(url_getChargeDetail)) {
                // 充值明细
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

    @Override
    public void dataDeal(int type, JSONObject data) {
        switch (type) {
            case 0:
                NetPhonePayDetail netPhonePayDetail = GsonTool.gson2Bean(data.toString(), NetPhonePayDetail.class);
                // A null bean leaves the detail fields as the layout shows them, while the status
                // text from the intent stays.
                if (netPhonePayDetail != null) {
                    CommonUtil.setTvContent(tvTransactionName, netPhonePayDetail.getTitle());
                    CommonUtil.setTvContent(tvCount, netPhonePayDetail.getChargeMoney());
                    CommonUtil.setTvContent(tvMinute, netPhonePayDetail.getPhoneTimes());
                    CommonUtil.setTvContent(tvTradeDes, netPhonePayDetail.getSubject());
                    // The pay-type view shows the charge account field of the reply.
                    CommonUtil.setTvContent(tvPayType, netPhonePayDetail.getChargeAccount());
                    CommonUtil.setTvContent(tvTradeTime, netPhonePayDetail.getCreateDate());
                    CommonUtil.setTvContent(tvTradeNum, netPhonePayDetail.getTraOrder());
                }
                break;
        }
    }
}
