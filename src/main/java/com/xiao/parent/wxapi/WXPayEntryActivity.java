/*
 * Receives the result of a WeChat Pay request and sends the user on according to which kind of
 * payment was started. onCreate copies the payment kind, order number and amount from shared
 * ConstantTool fields, so the screen that started the payment must set them before WeChat returns.
 * handleIntent, called in onCreate and onNewIntent, hands the intent to the WeChat API, which
 * calls back onResp. Success opens the trade-progress or fees screen. Failure or cancel goes
 * through payNotDone, which for two of the kinds sends a cancel notice to the server before
 * closing.
 */
package com.xiao.parent.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.parent.R;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.ui.activity.HomeEduFeesActivity;
import com.xiao.parent.ui.activity.OneCardTradeProgressActivity;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.LogUtil;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * WeChat API handle, created in onCreate and used again for intents delivered later through
     * onNewIntent.
     */
    private IWXAPI api;

    /**
     * Payment kind: "0" is a fee payment, "1" a one-card trade and "2" a top-up. Any other value
     * makes onResp and payNotDone only log.
     */
    private String pay_flg;

    /**
     * Order number sent with both cancel notices.
     */
    private String out_trade_no;

    /**
     * Amount passed as the "money" extra to the trade-progress screen.
     */
    private String payMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pay_flg = ConstantTool.PAYFLG;
        out_trade_no = ConstantTool.ORDERNO;
        payMoney = ConstantTool.PAYMONEY;

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // Handles the launch intent at once; if it holds a WeChat response, onResp runs with the
        // fields above already set.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see it, then has WeChat parse it the
        // same way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. Any other code leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    LogUtil.e("成功", "AAAAAAAAA");
                    if ("1".equals(pay_flg)) {
                        //一码通交易结果
                        Intent intent = new Intent(this, OneCardTradeProgressActivity.class);
                        intent.putExtra("money", payMoney);
                        startActivity(intent);
                        finish();
                    } else if ("0".equals(pay_flg)) {
                        //充值缴费
                        Intent intent = new Intent(this, HomeEduFeesActivity.class);
                        startActivity(intent);
                        finish();

                    } else if ("2".equals(pay_flg)) {
                        //充值
                        Intent intent = new Intent(this, OneCardTradeProgressActivity.class);
                        // Unlike the one-card branch, this one adds a netPhone extra next to the
                        // amount.
                        intent.putExtra("netPhone", "netPhone");
                        intent.putExtra("money", payMoney);
                        startActivity(intent);
                        finish();
                    }

                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    LogUtil.e("失败", "BBBBBBB");
                    payNotDone();
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtil.e("用户返回", "CCCCCCC");
                    payNotDone();
                    break;
            }
        }
    }

    /**
     * A failed (-1) or cancelled (-2) payment: a one-card trade and a top-up are cancelled on the
     * server, a fee payment goes back to the fees screen.
     */
    private void payNotDone() {
        if ("1".equals(pay_flg)) {
            // Sends the cancel request, and finish follows right away without waiting for the
            // reply.
            getDateWXNo();

            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            finish();

        } else if ("0".equals(pay_flg)) {
            //充值缴费
            Intent intent = new Intent(this, HomeEduFeesActivity.class);
            startActivity(intent);
            finish();

        } else if ("2".equals(pay_flg)) {
            CommonUtil.StartToast(this, "支付失败");
            weipayCancelNotice();
            finish();
        }
    }

    //主动取消微信支付
    private void getDateWXNo() {
        // Makes this activity the response listener before the request is sent, so the reply comes
        // back to the callbacks in this class.
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        String url = url_weipayCancelNotice;
        // The request carries the logged-in student's school id and the order number saved in
        // onCreate.
        RequestParams params = mApiImpl.weipayCancelNotice(url, mLoginModel.studentSchoolId, out_trade_no);
        mRequestUtil.httpRequest(this, params);
    }

    //微信支付-取消微信支付
    private void weipayCancelNotice() {
            mRequestUtil.setResponseListener(this);
            showProgressDialog(getString(R.string.dialog_msg_submitting));
            // Same steps as getDateWXNo but with the voip-path endpoint; only the top-up kind "2"
            // reaches this.
            String url = url_weipayCancelNoticeV460;
            RequestParams params = mApiImpl.weipayCancelNoticeV460(url, mLoginModel.studentSchoolId, out_trade_no);
            mRequestUtil.httpRequest(this, params);
    }

    @Override
    public void onSuccess(String url, int requestCode, String responseText, String tag,
                          JSONObject response) {

    }

    @Override
    public void onFailure(String url, HttpException error, String tag) {

    }

    @Override
    public void dataDeal(int requestCode, JSONObject response) {

    }

    /**
     * Relative endpoint paths handed to the request builders in mApiImpl.
     */
    private String url_weipayCancelNotice = "/API/ECard/weipay/weipayCancelNoticeV460.do";
    private String url_weipayCancelNoticeV460 = "/API/voip/weipay/weipayCancelNoticeV460.do";
}
