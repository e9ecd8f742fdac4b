/*
 * Shows the network-phone account summary (number, remaining and used minutes, registration
 * status) and a grid of recharge options, and pays for a recharge through Alipay or WeChat.
 * Tapping a grid cell stores amount and phoneTimes and opens PopupNetPhonePay. Its windowCall
 * callback asks the server for a signed order, and onSuccess routes each reply by URL into
 * dataDeal. For Alipay, the order string is paid on a worker thread and the result is posted back
 * to mHandler, which opens a progress page on success or sends a cancel notice for listed failure
 * statuses. For WeChat, the reply is copied into a PayReq, and the order number, amount and a flag
 * are left in ConstantTool's static fields.
 */
package com.xiao.parent.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiao.parent.R;
import com.xiao.parent.data.constant.ConstantTool;
import com.xiao.parent.ui.activity.NetPhonePayRecordActivity;
import com.xiao.parent.ui.activity.OneCardTradeProgressActivity;
import com.xiao.parent.ui.adapter.NetPhoneChargeMenuDataAdapter;
import com.xiao.parent.ui.base.BaseFragment;
import com.xiao.parent.ui.bean.NetPhoneManageBean;
import com.xiao.parent.utils.CommonUtil;
import com.xiao.parent.utils.GsonTool;
import com.xiao.parent.utils.ScreenTools;
import com.xiao.parent.view.PopupNetPhonePay;
import com.xiao.parent.zhifubao.PayResult;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/***
 * <网络电话><管理>
 */
@ContentView(R.layout.fragment_net_phone_manage)
@SuppressLint("HandlerLeak")
public class NetPhoneManageFragment extends BaseFragment implements
        PopupNetPhonePay.ToPayOK {

    // 界面相关
    @ViewInject(R.id.ll_main)
    private LinearLayout ll_main;// 底层布局
    @ViewInject(R.id.tvNetPhoneNum)
    private TextView tvNetPhoneNum;// 网络电话
    @ViewInject(R.id.tvLastMinute)
    private TextView tvLastMinute;// 剩余时长
    @ViewInject(R.id.tvUseMinute)
    private TextView tvUseMinute;// 已通话时长
    @ViewInject(R.id.tvOpenState)
    private TextView tvOpenState;// 开通状态
    @ViewInject(R.id.gvPay)
    private GridView gvPay;// 充值金额
    @ViewInject(R.id.tvPayRecord)
    private TextView tvPayRecord;// 充值记录

    // 网络请求相关
    private String url_voipManage = "/API/parent/voip/voipManageV460.do";// 网络电话管理
    private String url_addAliPaySignOrderV460 = "/API/voip/alipay/addAliPaySignOrderV460.do";// 签名订单账户接口
    private String url_alipayCancelNoticeV460 = "/API/voip/alipay/alipayCancelNoticeV460.do";// 取消支付宝支付接口
    private String url_addWeiPaySignOrderV460 = "/API/voip/weipay/addWeiPaySignOrderV460.do";// 签名订单微信账户接口
    private String url_weipayCancelNoticeV460 = "/API/voip/weipay/weipayCancelNoticeV460.do";// 取消微信支付接口
    /**
     * Set true in initViews and never cleared in this class. After that, every visible hint and
     * every resume while visible reloads the summary.
     */
    private boolean isFirst;
    /**
     * Recreated on every grid tap, carrying the amount and minutes of the tapped option.
     */
    private PopupNetPhonePay popupNetPhonePay;
    /**
     * Set by the last grid tap together with phoneTimes. Both sign-order requests send it, and the
     * success page receives it as money.
     */
    private String amount;
    private String WXOrderNum;
    private IWXAPI api;
    private String phoneTimes;

    // ==========阿里支付相关===============
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Order number from the latest Alipay sign-order reply; alipayCancelNotice sends it back to
     * the server.
     */
    private String out_trade_no;
    /**
     * Set when a listed Alipay failure triggers a cancel notice; onResume reads it to skip one
     * reload.
     */
    private boolean payError;

    /**
     * Bound to the looper of the thread that constructs the fragment, so the result posted by the
     * pay thread is handled there, where views and startActivity can be used.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 跳转支付成功页面
                        CommonUtil.StartToast(getActivity(), "支付成功");
                        Intent intent = new Intent(getActivity(),
                                OneCardTradeProgressActivity.class);
                        // The progress page gets a "netPhone" marker and the amount paid.
                        intent.putExtra("netPhone", "netPhone");
                        intent.putExtra("money", amount);
                        startActivity(intent);
                    } else {
                        // 非"9000"均按支付失败处理，以下状态需通知服务端取消订单
                        if (TextUtils.equals(resultStatus, "4000")
                                || TextUtils.equals(resultStatus, "6001")
                                || TextUtils.equals(resultStatus, "6002")
                                || TextUtils.equals(resultStatus, "其他")) {
                            // Set before the cancel request, so the resume that follows returning
                            // from the payment app does not start a summary reload alongside it.
                            payError = true;
                            // 通知取消支付
                            alipayCancelNotice();
                        }
                        // Every non-"9000" status shows this toast, whether or not a cancel notice
                        // was sent.
                        CommonUtil.StartToast(getActivity(), "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public NetPhoneManageFragment newInstance() {
        Bundle args = new Bundle();

        NetPhoneManageFragment fragment = new NetPhoneManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Since isFirst stays true, after initViews this check depends only on visibility.
        if (getUserVisibleHint() && isFirst) {
            isFirst = true;
            // While payError is set, resuming skips the reload once and clears the flag, so
            // later resumes refresh the page again.
            if (!payError) {
                getManageInfo();
            } else {
                payError = false;
            }
        }
    }

    @Override
    public void initViews() {
        api = WXAPIFactory.createWXAPI(getActivity(),
                "YOUR_WECHAT_APP_ID", false);
        isFirst = true;
    }

    @Override
    public void loadData() {
    }

    /**
     * Sends the school, student and parent ids from the login model; the reply is handled as flag
     * 0.
     */
    private void getManageInfo() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        RequestParams params = mApiImpl.voipManage(url_voipManage,
                mLoginModel.studentSchoolId, mLoginModel.studentId,
                mLoginModel.parentId);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 获取订单字符串
     */
    private void addAliPaySignOrder() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Uses amount and phoneTimes from the last grid tap. This path is only reached through the
        // popup, which that tap opens.
        RequestParams params = mApiImpl.addAliPaySignOrder(
                url_addAliPaySignOrderV460, mLoginModel.studentSchoolId,
                mLoginModel.studentId, "0", mLoginModel.studentCode, amount, phoneTimes);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 取消支付
     */
    private void alipayCancelNotice() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Cancels the order whose out_trade_no came from the latest Alipay sign-order reply.
        RequestParams params = mApiImpl.alipayCancelNoticeV460(
                url_alipayCancelNoticeV460, mLoginModel.studentSchoolId,
                out_trade_no);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    /**
     * 获取订单字符串
     */
    private void addWeiPaySignOrder() {
        mRequestUtil.setResponseListener(this);
        showProgressDialog("");
        // Sends the same fields as the Alipay request; the reply is handled as flag 3.
        RequestParams params = mApiImpl.addWeiPaySignOrderV460(
                url_addWeiPaySignOrderV460, mLoginModel.studentSchoolId,
                mLoginModel.studentId, "0", mLoginModel.studentCode, amount,
                phoneTimes);
        mRequestUtil.httpRequest(getActivity(), params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            isFirst = true;
            showProgressDialog("");
            getManageInfo();
        }
    }

    @Override
    public void onSuccess(String url, int requestCode, String code, String msg,
                          JSONObject json) {
        closeProgressDialog();
        // A cancel-notice reply is routed as flag 2, which dataDeal handles as a no-op through its
        // default case.
        if (code.equals("1")) {
            if (url.equals(url_voipManage)) {
                dataDeal(0, json);
            }
            if (url.equals(url_addAliPaySignOrderV460)) {
                dataDeal(1, json);
            }
            if (url.equals(url_alipayCancelNoticeV460)) {
                dataDeal(2, json);
            }
            if (url.equals(url_addWeiPaySignOrderV460)) {
                dataDeal(3, json);
            }
        } else {
            CommonUtil.StartToast(getActivity(), msg);
        }
    }

    @Override
    public void onFailure(String url, HttpException arg0, String strMsg) {
        // A failed request only shows the message; no field is rolled back.
        closeProgressDialog();
        CommonUtil.StartToast(getActivity(), strMsg);
    }

    @Event(value = {R.id.tvPayRecord})
    private void onClick(View view) {
        // Repeated taps within the double-click window are ignored, so the record screen opens
        // once.
        if (CommonUtil.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.tvPayRecord:// 充值记录
                startActivity(new Intent(getActivity(),
                        NetPhonePayRecordActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void dataDeal(int flag, JSONObject json) {
        switch (flag) {
            case 0:
                // The whole reply is parsed into the bean; if parsing gives null, the views keep
                // their previous values.
                NetPhoneManageBean bean = GsonTool.gson2Bean(json.toString(),
                        NetPhoneManageBean.class);
                if (bean != null) {
                    // 网络电话
                    CommonUtil
                            .setTvContent(tvNetPhoneNum, bean.getVoipPhone());
                    // 剩余时长
                    CommonUtil.setTvContent(tvLastMinute,
                            bean.getRemainderTimes() + "分钟");
                    // 已通话时长
                    CommonUtil.setTvContent(tvUseMinute,
                            bean.getCallTimes() + "分钟");
                    // 开通状态
                    if (!TextUtils.isEmpty(bean.getVoipRegStatus())) {
                        String voipRegStatus = bean.getVoipRegStatus();
                        if (voipRegStatus.equals("0")) {
                            tvOpenState.setText("未开通");
                        } else if (voipRegStatus.equals("1")) {
                            tvOpenState.setText("已开通");
                        } else if (voipRegStatus.equals("2")) {
                            tvOpenState.setText("状态异常");
                        }
                    }

                    // 充值金额
                    final List<NetPhoneManageBean.ChargeMenuData> chargeMenuData = bean
                            .getChargeMenuData();
                    // The grid is rebuilt only when the menu has entries; an empty or missing menu
                    // keeps the previous adapter.
                    if (chargeMenuData != null && chargeMenuData.size() > 0) {
                        NetPhoneChargeMenuDataAdapter chargeAdapter = new NetPhoneChargeMenuDataAdapter(
                                getActivity(), chargeMenuData);
                        gvPay.setAdapter(chargeAdapter);
                        gvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Stores the tapped option, builds the popup, shows it at the
                                // bottom of ll_main and dims the screen to 0.7 alpha. The popup's
                                // dismiss listener restores full alpha.
                                amount = chargeMenuData.get(position).getMoney();
                                phoneTimes = chargeMenuData.get(position)
                                        .getTimes();
                                setPopWindowBottom(getActivity(), amount,
                                        phoneTimes + "分钟");
                                popupNetPhonePay.getPopWindow().showAtLocation(
                                        ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                ScreenTools.backgroundAlpha(getActivity(), 0.7f);
                            }
                        });
                    }
                }
                break;
            // =====================支付宝=================================
            case 1:// 签名订单支付宝账户接口
                // askString is the signed order string handed to the Alipay SDK. out_trade_no is
                // stored before paying so a later cancel can name the order.
                final String orderInfo = json.optString("askString");
                out_trade_no = json.optString("out_trade_no");
                alipay(orderInfo);
                break;
            // =====================微信=================================
            case 3:// 签名订单微信账户接口
                // Both checks run before the reply is used; each failure closes the dialog, shows
                // a toast and returns.
                boolean isWXAppInstalled = api.isWXAppInstalled();
                // 微信支付所需的最低微信版本
                boolean isPaySupported = api
                        .getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                if (!isWXAppInstalled) {
                    closeProgressDialog();
                    CommonUtil.StartToast(getActivity(), getString(R.string.toast_wxpay_notinstalled));
                    return;
                }
                if (!isPaySupported) {
                    closeProgressDialog();
                    CommonUtil.StartToast(getActivity(), getString(R.string.toast_wxpay_notsupported));
                    return;
                }
                if (json != null) {
                    PayReq req = new PayReq();
                    req.appId = json.optString("appid");
                    req.partnerId = json.optString("partnerid");
                    req.prepayId = json.optString("prepayId");
                    req.nonceStr = json.optString("noncestr");
                    req.timeStamp = json.optString("timestamp");
                    req.packageValue = json.optString("package");
                    req.sign = json.optString("sign");
                    // The order number, amount and pay flag go into ConstantTool static fields,
                    // where they stay after the request is handed to WeChat.
                    WXOrderNum = json.optString("out_trade_no");// 微信订单号
                    ConstantTool.ORDERNO = WXOrderNum;
                    ConstantTool.PAYMONEY = amount;
                    ConstantTool.PAYFLG = "2";
                    // The app is registered with WeChat before the request is sent.
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.sendReq(req);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 底部弹出支付方式选择
     */
    private void setPopWindowBottom(Context context, String fee, String remakes) {
        popupNetPhonePay = new PopupNetPhonePay(context, fee, remakes);
        // Routes the user's payment choice back to windowCall.
        popupNetPhonePay.setPopupWindowCallback(this);
        popupNetPhonePay.getPopWindow().setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        // Undoes the 0.7 dimming applied when the popup was shown.
                        ScreenTools.backgroundAlpha(getActivity(), 1f);
                    }
                });
    }

    /**
     * 选择哪种支付方式
     */
    @Override
    public void windowCall(int type) {
        // 0 代表支付宝 1 微信
        if (type == 0) {
            // Type 0 goes to Alipay and type 1 to WeChat; any other value starts no request.
            addAliPaySignOrder();
        } else if (type == 1) {
            addWeiPaySignOrder();
        }
    }

    /**
     * 支付宝支付方法
     */
    public void alipay(final String orderInfo) {
        // payV2 blocks until the payment finishes, so it runs off the main thread and reports back
        // through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The SDK's result map travels as msg.obj and is cast back to Map in handleMessage
                // under SDK_PAY_FLAG.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        // A new thread is started for each payment attempt.
        payThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any progress dialog when the fragment pauses, e.g. when the payment app comes to
        // the front, so it does not stay on screen afterwards.
        closeProgressDialog();
    }
}
