/*
 * Shows one insurance order, fetched by the id passed in the Intent, and offers payment when its
 * status is "0". onCreate reads the id, initViews requests the detail, and the response passes
 * through onSuccess into dataDeal, which stores the fields and calls setData to fill the views.
 * The pay button forwards the id, the fee and the order number to StuInsurancePayActivity.
 */
package com.xiao.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
 * @Description: 学平险购买详情
 */
@ContentView(R.layout.activity_stu_insurance_buy_details)
public class StuInsuranceBuyDetailActivity extends BaseActivity {
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.button__stu_insurance_pay)
    private Button button__stu_insurance_pay;

    @ViewInject(R.id.textView_buyDetail_insurance_name)
    private TextView textView_buyDetail_insurance_name;//保险名称
    @ViewInject(R.id.textView_buyDetail_insurance_policyName)
    private TextView textView_buyDetail_insurance_policyName;//产品名称
    @ViewInject(R.id.textView_buyDetail_insurance_insurerName)
    private TextView textView_buyDetail_insurance_insurerName;//保险公司
    @ViewInject(R.id.textView_buyDetail_insurance_planLines)
    private TextView textView_buyDetail_insurance_planLines;//保费
    @ViewInject(R.id.textView_buyDetail_insurance_effDate)
    private TextView textView_buyDetail_insurance_effDate;//有效日期
    @ViewInject(R.id.textView_buyDetail_insurance_endDate)
    private TextView textView_buyDetail_insurance_endDate;//终止日期
    @ViewInject(R.id.textView_buyDetail_insurance_polNo)
    private TextView textView_buyDetail_insurance_polNo;//订单号
    @ViewInject(R.id.textView_buyDetail_insurance_orderPayDate)
    private TextView textView_buyDetail_insurance_orderPayDate;//投保时间

    /**
     * Filled from the detail response by dataDeal. optString returns an empty string for a missing
     * key, so none of these is null once a response has been handled.
     */
    private String planName;
    private String policyName;
    private String insurerName;
    private String planLines;
    private String effDate;
    private String endDate;
    private String polNo;
    private String orderPayDate;
    private String status;
    private String orderNo;
    private String createDate;
    private String id;

    /**
     * Relative path sent through mApiImpl and compared with requestUrl in onSuccess.
     */
    private String url_getprtCpicDetail = "/API/parent/prtCpicDetailV460.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before initViews, because getprtCpicDetail sends it with the
        // request.
        id = getIntent().getStringExtra("id");
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("订单详情");

        /*保单详情*/
        getprtCpicDetail();

    }

    /*保险详情*/
    private void getprtCpicDetail() {
        // No request is made when there is no logged-in model.
        if (mLoginModel == null) return;
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        // The request carries the school id from the login model and the order id; its reply
        // arrives in onSuccess or onFailure, and both close the dialog opened here.
        RequestParams params = mApiImpl.prtCpicDetail(url_getprtCpicDetail,
                mLoginModel.studentSchoolId, id);
        mRequestUtil.httpRequest(this, params);
    }

    @Event({R.id.tvBack, R.id.button__stu_insurance_pay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:

                finish();
                break;

            case R.id.button__stu_insurance_pay:
                // Returns early when CommonUtil.isFastDoubleClick reports a repeated tap.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                Intent i = new Intent(StuInsuranceBuyDetailActivity.this, StuInsurancePayActivity.class);
                i.putExtra("id", id);
                // planLines is passed as the payment amount exactly as the server returned it,
                // together with orderNo.
                i.putExtra("money", planLines);
                i.putExtra("orderNo", orderNo);

                startActivity(i);

                break;

            default:
                break;
        }
    }

    /**
     * 网络返回
     *
     * @param requestUrl 接口
     * @param id         请求接口ID
     * @param resultCode 返回标志
     * @param resultDesc 返回文字
     * @param response   返回数据主体
     */
    @Override
    public void onSuccess(String requestUrl, int id, String resultCode, String resultDesc, JSONObject response) {
        closeProgressDialog();
        // Only result code "1" is treated as success; other codes show resultDesc.
        if (resultCode.equals("1")) {
            if (requestUrl.equals(url_getprtCpicDetail)) {
                dataDeal(0, response);
            }
        } else {
            if (requestUrl.equals(url_getprtCpicDetail)) {
                CommonUtil.StartToast(this, resultDesc);
            }
        }

    }

    /**
     * 网络异常
     *
     * @param requestUrl 接口
     * @param e          返回异常
     * @param resultDesc 返回文字
     */
    @Override
    public void onFailure(String requestUrl, HttpException e, String resultDesc) {
        // A network failure also closes the dialog and shows resultDesc as a toast.
        closeProgressDialog();
        CommonUtil.StartToast(this, resultDesc);
    }

    /**
     * 处理返回数据
     *
     * @param flg_Interface 接口标志
     * @param response      数据主体
     */
    @Override
    public void dataDeal(int flg_Interface, JSONObject response) {

        switch (flg_Interface) {
            case 0:
                planName = response.optString("planName");
                policyName = response.optString("policyName");
                insurerName = response.optString("insurerName");
                planLines = response.optString("planLines");
                effDate = response.optString("effDate");
                endDate = response.optString("endDate");
                polNo = response.optString("polNo");
                orderPayDate = response.optString("orderPayDate");
                status = response.optString("status");

                orderNo = response.optString("orderNo");
                createDate = response.optString("createDate");

                // setData runs only after every field is stored, because it reads them all.
                setData();

                break;

        }
    }

    private void setData() {

        // The pay button is shown only for status "0"; any other value hides it, including the
        // empty string from a missing key.
        if ("0".equals(status)) {
            button__stu_insurance_pay.setVisibility(View.VISIBLE);
        } else {
            button__stu_insurance_pay.setVisibility(View.GONE);
        }
        textView_buyDetail_insurance_name.setText(planName);
        textView_buyDetail_insurance_policyName.setText(policyName);
        textView_buyDetail_insurance_insurerName.setText(insurerName);
        textView_buyDetail_insurance_planLines.setText(planLines);
        // Dates are shown as whole days: effDate gets the suffix "00:00起" and endDate gets
        // "24:00止", each after two spaces.
        textView_buyDetail_insurance_effDate.setText(effDate + "  00:00起");
        textView_buyDetail_insurance_endDate.setText(endDate + "  24:00止");
        // The order-number row shows orderNo and the time row shows createDate.
        textView_buyDetail_insurance_polNo.setText(orderNo);
        textView_buyDetail_insurance_orderPayDate.setText(createDate);

    }


}
