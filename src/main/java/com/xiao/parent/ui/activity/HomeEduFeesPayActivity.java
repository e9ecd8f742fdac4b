/*
 * Takes an order number, payment source and amount from the launching Intent, shows the amount,
 * and lets the user pay with Alipay or WeChat; payFlg holds the choice and starts at Alipay (0).
 * On the pay button, Alipay either opens a server-provided link in an external viewer (paySource
 * "0") or fetches a server-signed order string and hands it to the Alipay SDK on a worker thread.
 * The SDK result comes back through mHandler on the main thread. WeChat first asks the server for
 * the latest order, replaces outTradeNo with its number, requests a prepay order for it, and then
 * sends a PayReq to the WeChat app. Every request goes through mRequestUtil with this activity as
 * listener, and onSuccess routes each reply to dataDeal by comparing its path with the URL fields.
 */
package com.xiao.parent.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.parent.R;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.ui.base.BaseActivity;
import com.xiao.parent.ui.bean.WpayBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.LogUtil;
import com.xiao.parent.zhifubao.PayResult;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 教育缴费界面
 */
@ContentView(R.layout.activity_pay_orders)
@SuppressLint("HandlerLeak")
public class HomeEduFeesPayActivity extends BaseActivity {

    @ViewInject(R.id.tvBack)
    private TextView tvBack;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.relative_pay_zhifubao)
    private RelativeLayout relative_pay_zhifubao;
    @ViewInject(R.id.relative_pay_weixin)
    private RelativeLayout relative_pay_weixin;
    @ViewInject(R.id.imaveButton_zhifubao)
    private ImageView imaveButton_zhifubao;
    @ViewInject(R.id.imaveButton_weixin)
    private ImageView imaveButton_weixin;
    @ViewInject(R.id.imageView_head_order)
    private ImageView imageView_head_order;
    @ViewInject(R.id.textView_pay_money)
    private TextView textView_pay_money;
    @ViewInject(R.id.button_pay)
    private Button button_pay;

    /**
     * Switched by the two radio-style icons and their rows; 0 sends button_pay down the Alipay
     * branch and any other value down the WeChat branch.
     */
    private int payFlg = 0;// 0, 支付宝 1,微信
    private String paySource, outTradeNo, payMoney;
    /**
     * Created in initViews and used later in dataDeal, so initViews must run before any WeChat
     * reply is handled.
     */
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    private final static int TYPE0 = 0, TYPE1 = 1, TYPE2 = 2, TYPE3 = 3, TYPE4 = 4;

    /**
     * Besides naming the endpoint, each URL field is the key onSuccess matches urlPath against, so
     * a changed value must still match what mRequestUtil reports back.
     */
    private String urlIntent = "/API/parent/alipay/ISVOutLinkUrlV460.do";// 获取支付连接
    private String urlSignOrder = "/API/parent/alipay/addSignOrderV460.do";// 签名订单

    private String orderInfo;
    private String studentId, schoolId, linkUrl;

    private String url_onlinepay = "/API/parent/wpay/wpUnfiedOrderV460.do";// 微信支付获取运营平台订单号
    private String url_getlatestorder = "/API/parent/wpay/wpLatestOrderV460.do";// 获取最新一条我的订单信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentId = mLoginModel.studentId;
        initViews();
    }

    @Override
    public void initViews() {
        // 微信或支付宝支付
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        tvTitle.setText(getString(R.string.title_pay_order));
        schoolId = mLoginModel.studentSchoolId;
        paySource = this.getIntent().getStringExtra("paySource");
        outTradeNo = this.getIntent().getStringExtra("outTradeNo");
        payMoney = this.getIntent().getStringExtra("money");
        // The currency sign and the amount get separate text styles; for payMoney "100" the text
        // is "¥ 100", span 0–1 covers "¥" and span 1–5 covers " 100".
        SpannableString ss1 = new SpannableString("¥ " + payMoney);
        ss1.setSpan(new TextAppearanceSpan(this, R.style.style_money), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new TextAppearanceSpan(this, R.style.style_money2), 1, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_pay_money.setText(ss1, TextView.BufferType.SPANNABLE);
        // Only paySource "1" shows the WeChat row; for every other source the row is hidden,
        // leaving Alipay, which is the default payFlg.
        if ("1".equals(paySource)) {
            imageView_head_order.setImageResource(R.drawable.icon_service);
            relative_pay_weixin.setVisibility(View.VISIBLE);
        } else {
            imageView_head_order.setImageResource(R.drawable.icon_book);
            relative_pay_weixin.setVisibility(View.GONE);
        }
    }

    //支付宝
    private void getList() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // The reply goes to dataDeal TYPE0, which opens the returned linkUrl with ACTION_VIEW.
        RequestParams params = mApiImpl.eduPayZhifubaoUrl(urlIntent, schoolId, outTradeNo);
        mRequestUtil.httpRequest(this, params);
    }
    //签名订单
    private void getAddSignOrder() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog(getString(R.string.dialog_msg_submitting));
        // The reply goes to dataDeal TYPE1, whose askString is passed to alipay().
        RequestParams params = mApiImpl.eduPayZhifubaoSign(urlSignOrder, outTradeNo);
        mRequestUtil.httpRequest(this, params);
    }
    //微信支付获取最新订单
    private void getLatestOrder() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // First step of the WeChat chain: the reply reaches dataDeal TYPE4, which stores the
        // server's order number in outTradeNo and calls submitOrder.
        RequestParams params = mApiImpl.eduPayWeiXinLatestOrder(url_getlatestorder, studentId, outTradeNo, schoolId);
        mRequestUtil.httpRequest(this, params);
    }

    private void submitOrder() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Second step of the WeChat chain; it sends the outTradeNo just replaced by TYPE4, and its
        // reply reaches dataDeal TYPE3.
        RequestParams params = mApiImpl.onlinepay(url_onlinepay, schoolId, studentId, outTradeNo);
        mRequestUtil.httpRequest(this, params);
    }


    @Event({R.id.tvBack, R.id.relative_pay_zhifubao, R.id.relative_pay_weixin, R.id.imaveButton_zhifubao, R.id.imaveButton_weixin,R.id.button_pay})
    private void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.tvBack:
                finish();
                break;
            //支付宝
            case R.id.imaveButton_zhifubao:
                imaveButton_zhifubao.setImageResource(R.drawable.icon_selector_ok);
                imaveButton_weixin.setImageResource(R.drawable.icon_selector2);
                payFlg = 0;
                break;
            //微信
            case R.id.imaveButton_weixin:
                imaveButton_zhifubao.setImageResource(R.drawable.icon_selector2);
                imaveButton_weixin.setImageResource(R.drawable.icon_selector_ok);
                payFlg = 1;
                break;
            //我的订单支付
            case R.id.relative_pay_zhifubao:
                imaveButton_zhifubao.setImageResource(R.drawable.icon_selector_ok);
                imaveButton_weixin.setImageResource(R.drawable.icon_selector2);
                payFlg = 0;
                break;
            //我的订单  微信支付
            case R.id.relative_pay_weixin:
                imaveButton_zhifubao.setImageResource(R.drawable.icon_selector2);
                imaveButton_weixin.setImageResource(R.drawable.icon_selector_ok);
                payFlg = 1;
                break;
            //立即支付
            case R.id.button_pay:
                // Within Alipay, paySource "0" takes the link-in-browser route and every other
                // source takes the SDK route through a signed order.
                if (payFlg == 0) {
                    if ("0".equals(paySource)) {
                        getList();
                    } else {
                        getAddSignOrder();
                    }
                } else {
                    // Only the WeChat branch is guarded against quick repeat taps, since one tap
                    // starts a two-request chain.
                    if (CommonUtil.isFastDoubleClick()) {
                        return;
                    }
                    getLatestOrder();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String urlPath, int id, String resultType, String resultMessage, JSONObject jsonObject) {
        closeProgressDialog();
        // Only resultType "1" is routed to dataDeal; any other result shows the server's message
        // and sends nothing further.
        if (resultType.equals("1")) {
            if (urlPath.equals(urlIntent)) {
                dataDeal(TYPE0, jsonObject);
            }

            if (urlPath.equals(urlSignOrder)) {
                dataDeal(TYPE1, jsonObject);
            }

            //微信支付统一下单接口
            if (urlPath.equals(url_onlinepay)) {
                dataDeal(TYPE3, jsonObject);
            }
            //微信支付获取最新一条订单号
            if (urlPath.equals(url_getlatestorder)) {
                dataDeal(TYPE4, jsonObject);
            }
        } else {
            CommonUtil.StartToast(this, resultMessage);
        }
    }

    @Override
    public void onFailure(String urlPath, HttpException httpException, String error) {
        closeProgressDialog();
        CommonUtil.StartToast(this, error);
    }

    @Override
    public void dataDeal(int type, JSONObject jsonObject) {
        switch (type) {
            case TYPE0:
                // The returned link is opened in whatever app handles ACTION_VIEW for it; this
                // activity stays open behind it.
                linkUrl = jsonObject.optString("linkUrl");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkUrl));
                startActivity(intent);
                break;
            case TYPE1:
                orderInfo = jsonObject.optString("askString");
                alipay(orderInfo);
                break;
            case TYPE3:
                // The installed WeChat app must be present and report an API level at least
                // Build.PAY_SUPPORTED_SDK_INT; failing either check shows a toast and ends the
                // chain without sending a request.
                boolean isWXAppInstalled = api.isWXAppInstalled();
                int wxSdkVersion = api.getWXAppSupportAPI();
                boolean isPaySupported = wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
                if (!isWXAppInstalled) {
                    closeProgressDialog();
                    CommonUtil.StartToast(this, getString(R.string.toast_wxpay_notinstalled));
                    return;
                }
                if (!isPaySupported) {
                    closeProgressDialog();
                    CommonUtil.StartToast(this, getString(R.string.toast_wxpay_notsupported));
                    return;
                }
                if (jsonObject != null) {
                    final PayReq req = new PayReq();
                    // Each PayReq field is copied from the server reply by key; optString gives an
                    // empty string for a missing key, so the request is still built and sent.
                    req.appId = jsonObject.optString("appid");
                    req.partnerId = jsonObject.optString("partnerid");
                    req.prepayId = jsonObject.optString("prepayId");
                    req.nonceStr = jsonObject.optString("noncestr");
                    req.timeStamp = jsonObject.optString("timestamp");
                    req.packageValue = jsonObject.optString("package");
                    req.sign = jsonObject.optString("sign");
                    // Records "0" in the shared static ConstantTool.PAYFLG just before the request
                    // leaves this activity.
                    ConstantTool.PAYFLG = "0";
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.sendReq(req);
                }
                break;
            case TYPE4:
                LogUtil.e("获取最新订单", jsonObject.toString());
                // The latest order's number overwrites the outTradeNo taken from the Intent, so
                // submitOrder and any later pay tap use the server's number.
                WpayBean wpayBean = GsonTool.gson2Bean(jsonObject.optJSONObject("lstOrder")
                        .toString(), WpayBean.class);
                outTradeNo = wpayBean.orderNo;
                submitOrder();
                break;
        }
    }

    /**
     * payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread; its
     * result map is posted as SDK_PAY_FLAG to mHandler, which reads it on the main thread.
     */
    public void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(HomeEduFeesPayActivity.this);
                LogUtil.e("prderinfo=======", payInfo);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.e("resultStatus=======================", resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(HomeEduFeesPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success and failure both open HomeEduFeesActivity and close this screen;
                        // only the toast text differs.
                        startActivity(new Intent(HomeEduFeesPayActivity.this, HomeEduFeesActivity.class));
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(HomeEduFeesPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(HomeEduFeesPayActivity.this, HomeEduFeesActivity.class));
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for the browser, Alipay or WeChat pauses this activity, so the submitting dialog
        // is closed rather than left showing on return.
        closeProgressDialog();
    }
}
