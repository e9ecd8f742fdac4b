/*
 * Shows an insurance payment amount passed in by intent, and on the pay button asks the server to
 * create an order. The server's "askString" goes to the payment SDK's PayTask on a background
 * thread. The SDK result comes back through mHandler on the main thread. A result status of 9000
 * opens StuInsurancePaySuccessActivity with the same money. Some failure statuses send a cancel
 * request to the server. Every server reply comes through onSuccess or onFailure and is routed by
 * comparing its url with the two endpoint fields.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.xiao.parent.R;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.zhifubao.PayResult;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stu_insurance_pay)
public class StuInsurancePayActivity extends BaseActivity{

    @ViewInject(R.id.textView_insurance_pay_money)
    private TextView textView_insurance_pay_money;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    /**
     * onSuccess compares the reply url with these exact strings to choose a branch, so they must
     * stay equal to the paths handed to mApiImpl.
     */
    private String url_prtCpicPay="/API/parent/prtCpicPayV460.do";
    private String url_prtCpicCancelPay="/API/parent/prtCpicCancelPayV460.do";
    /**
     * Read from the intent and sent as the order key with both the pay and the cancel request.
     */
    private String id;
    /**
     * Shown with the currency sign and forwarded unchanged to the success screen after a 9000
     * result.
     */
    private String money;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        tvTitle.setText("支付订单");
        id =  getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        // With money "100" the text is "¥ 100", length 5. The first span covers [0,1), the sign
        // alone, and the second covers [1,5), the space and digits. A missing extra gives "¥
        // null".
        SpannableString spannableString = new SpannableString("¥ "+money);
        spannableString.setSpan(new TextAppearanceSpan(this,R.style.style_money), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this,R.style.style_money2), 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_insurance_pay_money.setText(spannableString, TextView.BufferType.SPANNABLE);
        orderNo = getIntent().getStringExtra("orderNo");
    }

    private void prtCpicPay() {
        // With no login model nothing is sent and no progress dialog is opened, so the button
        // click does nothing.
        if(mLoginModel == null){
            return;
        }
        // The listener is set again before each request so that the reply reaches this activity's
        // onSuccess or onFailure.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.prtCpicPay(url_prtCpicPay,mLoginModel.studentSchoolId,id);
        mRequestUtil.httpRequest(this,params);
    }

    private void prtCpicCancelPay() {
        if(mLoginModel == null){
            return;
        }
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_loading));
        RequestParams params = mApiImpl.prtCpicCancelPay(url_prtCpicCancelPay,mLoginModel.studentSchoolId,id);
        mRequestUtil.httpRequest(this,params);
    }

    @Event({R.id.button_insurance_pay,R.id.tv_back})
    private void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_insurance_pay:
                prtCpicPay();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, int requestId, String status,String msg, JSONObject t) {
        closeProgressDialog();
        // Only status "1" counts as success. Any other status shows the server's msg.
        if (status.equals("1")) {
            if (url.equals(url_prtCpicPay)) {
                dataDeal(0, t);
            }
            if (url.equals(url_prtCpicCancelPay)) {
                dataDeal(1, t);
            }
        }else{
            CommonUtil.StartToast(this, msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException ex, String ErrorStr) {
        closeProgressDialog();
        CommonUtil.StartToast(this, ErrorStr);
    }

    @Override
    public void dataDeal(int requestId, JSONObject t) {
        switch(requestId){
            case 0://支付创建订单
                // optString gives "" when the key is absent, and that string is still passed to
                // alipay.
                String askStr = t.optString("askString");
                alipay(askStr);
            break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String result = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(StuInsurancePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(StuInsurancePayActivity.this,StuInsurancePaySuccessActivity.class);
                        intent.putExtra("money",money);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "4000")
                                || TextUtils.equals(resultStatus, "6001")
                                || TextUtils.equals(resultStatus, "6002")
                                || TextUtils.equals(resultStatus, "其他")) {
                            prtCpicCancelPay();//支付失败或取消时取消订单
                        }
                        Toast.makeText(StuInsurancePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each call starts a new thread because payV2 blocks until the payment flow returns. Its Map
     * result is handed to mHandler as an SDK_PAY_FLAG message.
     */
    public void alipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(StuInsurancePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
