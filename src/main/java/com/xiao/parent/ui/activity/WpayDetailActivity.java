/*
 * Shows one payment order whose number arrives as the "orderNo" extra. onCreate takes the school
 * and student ids from the login model and then requests the order detail. A successful reply on
 * the detail URL reaches dataDeal, which turns the "orderDet" object into a WpayRecord for
 * setViews to fill the labels. The amount is divided by 100 before formatting, the pay-time row
 * appears only when a time is present, and the status label is coloured by status code.
 */
package com.xiao.parent.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.WpayBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.Utils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wpay_detail)
public class WpayDetailActivity extends BaseActivity{
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvText)
    private TextView tvText;

    @ViewInject(R.id.tvTimeQuantum)
    private TextView tvTimeQuantum;

    @ViewInject(R.id.tvAmount)
    private TextView tvAmount;

    @ViewInject(R.id.tvOrderNo)
    private TextView tvOrderNo;

    @ViewInject(R.id.tvPayTime)
    private TextView tvPayTime;

    @ViewInject(R.id.tvCurState)
    private TextView tvCurState;

    @ViewInject(R.id.llPayTime)
    private LinearLayout llPayTime;

    private String schoolId;
    private String studentId;

    private String orderNo;

    /**
     * Request-type key that onSuccess passes to dataDeal.
     */
    private static final int TYPE0 = 0;

    private String url_paydetail = "/API/parent/wpay/wpOrderDetailV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        getPayDetail();
    }

    @Override
    public void initViews() {
        schoolId = mLoginModel.studentSchoolId;
        studentId = mLoginModel.studentId;
        orderNo = getIntent().getStringExtra("orderNo");
        tvTitle.setText(getString(R.string.title_pay_detail));
    }

    private void getPayDetail() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.paydetail(url_paydetail ,schoolId, studentId, orderNo);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.tvBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String code, String message, JSONObject jsonObject) {
        closeProgressDialog();
        // Any code other than "1" shows the server message and leaves the labels unfilled.
        if (code.equals("1")) {
            if(url.equals(url_paydetail)){
                dataDeal(TYPE0 , jsonObject);
            }
        } else {
            CommonUtil.StartToast(WpayDetailActivity.this, message);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String result) {
        // A failed request only dismisses the progress dialog; no message is shown.
        closeProgressDialog();
    }

    @Override
    public void dataDeal(int requestType, JSONObject json) {
        switch (requestType){
            case TYPE0:
                WpayBean.WpayRecord record = GsonTool.gson2Bean(json.optJSONObject("orderDet").toString() , WpayBean.WpayRecord.class);
                setViews(record);
                break;
        }
    }

    private void setViews(WpayBean.WpayRecord record){
        // The null check covers a record that Gson could not produce.
        if(record != null){
            String start = record.startDate;
            String end = record.endDate;
            // Joins the two dates with a hyphen, for example a start "2" and end "5" become "2-5".
            tvTimeQuantum.setText(start + "-" + end);
            String amount = record.orderAmount;
            if(!TextUtils.isEmpty(amount)){
                // The amount is divided by 100: "1250" becomes 12.5 and is passed to priceFormat
                // as "12.5". An empty amount leaves tvAmount as it was.
                double amountNum = Double.parseDouble(amount);
                amountNum = amountNum / 100;
                tvAmount.setText(Utils.priceFormat(amountNum+""));
            }
            tvOrderNo.setText(record.orderNo);
            String payTime = record.payTime;
            // The pay-time row is shown only when payTime is non-empty, so an unpaid order hides
            // it.
            if(!TextUtils.isEmpty(payTime)){
                llPayTime.setVisibility(View.VISIBLE);
                tvPayTime.setText(payTime);
            }else{
                llPayTime.setVisibility(View.GONE);
            }
            tvCurState.setText(record.payStatusValue);
            String status = record.payStatus;
            if(!TextUtils.isEmpty(status)){
                // -1 marks "no colour chosen": statuses "0" and "2" turn the label red, "1" green,
                // and any other code keeps the layout's text colour.
                int color = -1;
                if(status.equals("0")){
                    color = getResources().getColor(R.color.color_red);
                }else if (status.equals("1")){
                    color = getResources().getColor(R.color.color_read_green);
                }else if(status.equals("2")){
                    color = getResources().getColor(R.color.color_red);
                }
                if(color != -1){
                    tvCurState.setTextColor(color);
                }
            }
        }
    }
}
